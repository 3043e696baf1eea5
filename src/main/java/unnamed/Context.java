package unnamed;

/**
 * The screen a billing backend (Component) reports to when a send is over:
 * handleCommand(1) = sent and paid, handleCommand(-1) = failed / not paid.
 * ScoreRankScreen is the Context.
 */
public interface Context {

    public void handleCommand(int result);
}
