package printer.port;

/**
 * Base of the tasks a SearchThread is given; MacSearchTask is the only one.
 */
public class SearchTask {
}
