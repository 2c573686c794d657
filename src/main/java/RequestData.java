import java.io.UnsupportedEncodingException;

/**
 * Form data to post to the server, as application/x-www-form-urlencoded content.
 */
public class RequestData {

    private StringBuffer content = new StringBuffer();

    /**
     * Add a field to the form data.
     *
     * @param  name   Name of the field.
     * @param  value  Value of the field.
     */
    public void add(String name, String value) {
        if (content.length() > 0) {
            content.append('&');
        }
        content.append(encode(name)).append('=').append(encode(value));
    }

    /**
     * @return the fields as name=value pairs joined by "&".
     */
    public String toString() {
        return content.toString();
    }

    /*
     * Letters, digits and "-_.*" stay, a space becomes '+' and any other
     * byte of the UTF-8 form becomes %XX.
     */
    private static String encode(String s) {
        byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            bytes = s.getBytes();
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) >= 0) {
                result.append((char) b);
            }
            else if (b == ' ') {
                result.append('+');
            }
            else {
                result.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 0xF));
            }
        }
        return result.toString();
    }
}
