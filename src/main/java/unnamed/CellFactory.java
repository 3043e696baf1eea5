package unnamed;

public interface CellFactory {
    Cell create(int group, int index);
}
