package app.tunnel.callback;

import android.view.View;

/**
 * A click listener that hands each click to its binding together with the id of the view it was
 * made for.
 */
public final class ClickListenerAdapter implements View.OnClickListener {
    public interface ViewClickHandler {
        void handleClick(int sourceId, View v);
    }

    private final ViewClickHandler handler;
    /**
     * sourceId lets one shared handler tell which bound view fired, so a binding needs one handler
     * for all its listeners.
     */
    private final int sourceId;

    public ClickListenerAdapter(ViewClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v) {
        handler.handleClick(sourceId, v);
    }
}
