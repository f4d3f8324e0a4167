/*
 * Adds apply and reset buttons to the shared panel header.
 */
package g3.version2;

import android.view.View;
import android.widget.FrameLayout;

import g3.videoeditor.R;
import g3.videoeditor.activity.MainEditorActivity;

/** A panel whose header also has apply (closes it) and reset buttons. */
public abstract class BaseUIFilter extends BaseUI {
    public View btnApply;
    public View btnReset;
    private Runnable onReset;

    public BaseUIFilter(MainEditorActivity mainEditorActivity, FrameLayout layoutParent, int idTitle, int idLayout) {
        super(mainEditorActivity, layoutParent, idTitle, idLayout);
    }

    /**
     * create() calls this before onCreate(), so btnApply and btnReset are set by the time a
     * subclass builds its body.
     */
    @Override
    protected void onCreateHeader(View panel) {
        btnApply = panel.findViewById(R.id.btnApply);
        btnApply.setVisibility(View.VISIBLE);
        // Apply only closes the panel through onBack().
        btnApply.setOnClickListener(v -> onBack());
        btnReset = panel.findViewById(R.id.btnReset);
        btnReset.setVisibility(View.VISIBLE);
        btnReset.setOnClickListener(v -> {
            // Does nothing until setOnReset supplies a runnable.
            if (onReset != null) onReset.run();
        });
    }

    public void setOnReset(Runnable onReset) {
        this.onReset = onReset;
    }
}
