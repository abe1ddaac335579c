package json.lib;

/**
 * Stand-in for the JSON helper's checked exception: a key or value that JsonMap cannot hold.
 */
public class JsonMapException extends Exception {

    public JsonMapException(String message) {
        super(message);
    }
}
