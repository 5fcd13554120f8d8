package tv.telnotec.tim.banca.virtual.content;

/**
 * Notified when content enters or exits the immediate screen.
 */
public interface OnImmediateScreenChangeListener {
    /**
     * Called when content enters the immediate screen; paired with onImmediateScreenExit.
     */
    void onImmediateScreenEnter();
    void onImmediateScreenExit();
}
