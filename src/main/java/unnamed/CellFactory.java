package unnamed;

public interface CellFactory {
    Cell create(int x, int y);
}
