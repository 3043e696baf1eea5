package unnamed;

/**
 * Stand-in for the operator's SMS billing (sending the order SMS and charging for it), which
 * can't be had here. It sends nothing: after the second an SMS send takes it answers -1, not paid.
 * Only a test's own call of answer(1) makes it answer 1 (paid); nothing in the game calls it.
 */
final class SmsBilling {
    private static int answer = -1;

    static void answer(int result) {
        answer = result;
    }

    static int send(String number, String content) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        return answer;
    }
}
