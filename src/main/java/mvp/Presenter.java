package mvp;

/**
 * What a list screen's presenter is handed to its view as.
 */
public interface Presenter {
}
