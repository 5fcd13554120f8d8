package tv.telnotec.tim.banca.virtual.library.operation;

/**
 * The states that an {@link Operation} may be in.
 */
public enum OperationState
{
    /**
     * A fresh Operation
     */
    INITIALIZED,

    /**
     * The operation is paused.
     */
    PAUSED,

    /**
     * The Operation is currently running.
     */
    ACTIVE,

    /**
     * The success case of an Operation
     */
    COMPLETED,

    /**
     * The failure case of an Operation
     */
    FAILED,

    /**
     * The Operation was cancelled.
     */
    CANCELLED,

    /**
     * The Operation is suspended.
     */
    SUSPENDED,

}
