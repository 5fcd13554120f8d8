/*
 * Declares callbacks to register an operation and to report it complete.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

public interface OperationOwner {

    public void registerOperation(Operation<?> operation);

    public void operationComplete(Operation<?> operation);
}
