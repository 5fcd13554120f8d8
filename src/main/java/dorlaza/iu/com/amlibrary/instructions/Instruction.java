package dorlaza.iu.com.amlibrary.instructions;

/**
 * One instruction of the ad server, read from the "instructions" list of an ad response.
 */
public class Instruction {

    public enum Type {
        GO_DORMANT
    }

    /**
     * Compared by name in processInstructions. Types other than GO_DORMANT are ignored.
     */
    private String type;

    public String getType() {
        return type;
    }
}
