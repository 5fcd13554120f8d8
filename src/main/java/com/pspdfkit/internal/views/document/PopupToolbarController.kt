package com.pspdfkit.internal.views.document

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import com.pspdfkit.R
import com.pspdfkit.internal.PasteManager
import com.pspdfkit.internal.TextSelectionHandles.HandleDragStatus
import com.pspdfkit.internal.TextSelectionHandles.HandleDragStatusListener
import com.pspdfkit.internal.TextSelectionSpecialModeHandler
import com.pspdfkit.internal.safelyDispose
import com.pspdfkit.listeners.OnPreparePopupToolbarListener
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.PopupToolbar
import com.pspdfkit.ui.toolbar.popup.PdfTextSelectionPopupToolbar
import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 *  Class responsible for controlling toolbar visibility and prepare listener
 *  invocations.
 */
class PopupToolbarController(private val fragment: PdfFragment) : HandleDragStatusListener {
    /**
     * A handle to the delayed show popup toolbar subscription.
     */
    private var delayedShowDisposable: Disposable? = null

    /**
     * The toolbar last shown by this controller. If it's null, no toolbar is being displayed.
     */
    private var popupToolbar: PopupToolbar? = null

    /** Normal popup toolbar instance.  */
    private val toolbar: Lazy<PopupToolbar> = lazy {
        return@lazy PopupToolbar(fragment).apply {
            setMenuItems(listOf(
                PopupToolbarMenuItem(
                    com.pspdfkit.R.id.pspdf__text_selection_toolbar_item_paste_annotation,
                    com.pspdfkit.R.string.pspdf__paste))
            )
        }
    }

    /** Text selection popup toolbar instance.  */
    private val textSelectionToolbar: Lazy<PdfTextSelectionPopupToolbar?> = lazy {
        // Evaluated once; a later change to the configuration does not create or remove the
        // toolbar.
        return@lazy if (fragment.configuration.isTextSelectionPopupToolbarEnabled) PdfTextSelectionPopupToolbar(fragment) else null
    }
    
    /** A listener that is notified before popup toolbar is shown.  */
    private var prepareListener: OnPreparePopupToolbarListener? = null

    /** Current drag status for text selection handles. */
    private var dragStatus: HandleDragStatus = HandleDragStatus.NO_DRAG

    fun showToolbarDelayed() {
        // Dispose any pending delayed show.
        delayedShowDisposable.safelyDispose()
        delayedShowDisposable =
            Completable.fromAction {
                // The toolbar is read when the delay fires, not when this is called, so a toolbar
                // shown or cleared in the meantime decides what reappears; if none is tracked by
                // then, nothing is shown.
                popupToolbar?.let {
                    when (it) {
                        is PdfTextSelectionPopupToolbar -> {
                            it.showForSelectedText()
                        }
                        else -> {
                            it.showAgain()
                        }
                    }
                }
            }
                // Show the toolbar again after a short delay.
                .delaySubscription(
                    150L, TimeUnit.MILLISECONDS, Schedulers.from { Handler(Looper.getMainLooper()).post(it) })
                .subscribe()
    }

    fun dismissToolbar() {
        delayedShowDisposable.safelyDispose()
        popupToolbar?.let {
            it.dismiss()
            // Only the paste toolbar is forgotten here.
            if (it == getToolbar()) {
                popupToolbar = null
            }
        }
    }

    override fun onDragStatusChanged(handleDragStatus: HandleDragStatus) {
        // When the text selection toolbar is disabled in the configuration the lazy value is null,
        // and drag changes are ignored, so the drag status stays at no drag.
        textSelectionToolbar.value?.let { textSelectionToolbar ->
            when (handleDragStatus) {
                HandleDragStatus.DRAGGING_LEFT -> {
                    textSelectionToolbar.dismiss()
                    dragStatus = HandleDragStatus.DRAGGING_LEFT
                }
                HandleDragStatus.DRAGGING_RIGHT -> {
                    textSelectionToolbar.dismiss()
                    dragStatus = HandleDragStatus.DRAGGING_RIGHT
                }
                else -> {
                    // Any status other than dragging either handle counts as the end of a drag and
                    // reshows the toolbar.
                    textSelectionToolbar.showForSelectedText()
                    dragStatus = HandleDragStatus.NO_DRAG
                }
            }
        }
    }

    /**
     * Shows the text selection popup toolbar.
     *
     * @param textSelectionSpecialModeHandler The handler the toolbar is bound to.
     */
    fun showTextSelectionToolbar(textSelectionSpecialModeHandler: TextSelectionSpecialModeHandler) {
        textSelectionToolbar.value?.let { textSelectionToolbar ->
            textSelectionToolbar.bindController(textSelectionSpecialModeHandler)
            // Let the listener prepare the toolbar before it is shown.
            prepareListener?.onPrepareTextSelectionPopupToolbar(textSelectionToolbar)

            popupToolbar?.let {
                it.dismiss()
            }
            // While a handle is being dragged the toolbar stays hidden and is not tracked; it is
            // shown again once the drag status returns to no drag.
            if(dragStatus == HandleDragStatus.NO_DRAG){
                textSelectionToolbar.showForSelectedText()
                popupToolbar = textSelectionToolbar
            }
        }
    }

    /**
     * Sets listener that will be notified before the text selection popup toolbar is displayed.
     */
    fun setPrepareListener(listener: OnPreparePopupToolbarListener?) {
        prepareListener = listener
    }

    /**
     * Shows the paste toolbar at a given page and given coordinates.
     *
     * @param pageIndex The page where the toolbar should be displayed.
     * @param x         The leftmost coordinate where the popup toolbar should be displayed.
     * @param y         The topmost coordinate where the popup toolbar should be displayed.
     */
    fun showPasteToolbar(pageIndex: Int, x: Float, y: Float) {
        val pasteManager = fragment.internal.pasteManager
        // All three conditions must hold; with no paste manager, nothing to paste, or copy and
        // paste disabled, nothing is shown and the current toolbar is left as it is.
        if (pasteManager != null && pasteManager.canPaste() && fragment.configuration.isCopyPasteEnabled) {
            // A new listener is set on every show so a click pastes at the latest page and
            // coordinates instead of those captured by an earlier show.
            getToolbar().setOnPopupToolbarItemClickedListener(PasteClickListener(pasteManager, this, x, y, pageIndex))

            // Dismiss the current toolbar before showing the paste toolbar.
            popupToolbar?.let {
                it.dismiss()
            }
            getToolbar().show(pageIndex, x, y)
            popupToolbar = getToolbar()
        }
    }

    /** Dismisses any popup toolbar currently being displayed.  */
    fun hidePopupToolbar() {
        // Unlike dismissing, this forgets any toolbar, so a pending delayed show finds nothing to
        // show.
        popupToolbar?.dismiss()
        popupToolbar = null
    }

    private fun getToolbar(): PopupToolbar = toolbar.value

    /** Listener responsible for clicks & paste manager notifications.  */
    private class PasteClickListener(
        private val pasteManager: PasteManager,
        private val controller: PopupToolbarController,
        private val x: Float,
        private val y: Float,
        private val pageIndex: Int
    ) :
        PopupToolbar.OnPopupToolbarItemClickedListener {
        override fun onItemClicked(popupToolbarMenuItem: PopupToolbarMenuItem): Boolean {
            if (popupToolbarMenuItem.id == R.id.pspdf__text_selection_toolbar_item_paste_annotation) {
                // The clipboard can change while the toolbar is open, so the paste is checked
                // again on click; the toolbar is dismissed either way.
                if (pasteManager.canPaste()) {
                    val point = PointF(x, y)
                    pasteManager.paste(pageIndex, point).subscribe()
                }
                controller.getToolbar().dismiss()
            }
            // Every click counts as handled, including items other than paste.
            return true
        }
    }

}
