/*
 * Checked exception for parse failures; getLocalizedMessage returns the same message string given
 * to the constructor and superclass.
 */
package asia.zsoft.subtranslate.Common.Utils.Subtitle;

public class FatalParsingException extends Exception {
    private static final long serialVersionUID = 6798827566637277804L;
    private String parsingErrror;

    public FatalParsingException(String parsingErrror) {
        super(parsingErrror);
        this.parsingErrror = parsingErrror;
    }

    @Override
    public String getLocalizedMessage() {
        return parsingErrror;
    }
}
