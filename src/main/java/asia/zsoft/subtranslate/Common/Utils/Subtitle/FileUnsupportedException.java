/*
 * Checked exception built without arguments; getLocalizedMessage returns a private field that
 * nothing in this class changes.
 */
package asia.zsoft.subtranslate.Common.Utils.Subtitle;

public class FileUnsupportedException extends Exception {
    private static final long serialVersionUID = 6798827566637277804L;
    private String parsingErrror = "";

    public FileUnsupportedException() {
    }

    @Override
    public String getLocalizedMessage() {
        return parsingErrror;
    }
}
