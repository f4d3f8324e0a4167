package g3.version2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import g3.videoeditor.R;
import g3.videoeditor.activity.MainEditorActivity;

/**
 * Base of the editor's panels: a shared header (back, title idTitle, apply-for-all) over the body
 * idLayout, both in a panel added to layoutParent. onCreate() runs once, in create(): at the first
 * show(), or before it where the owner calls create() on the built panel because its show() fills the
 * views before super.show().
 */
public abstract class BaseUI {
    protected final MainEditorActivity mainEditorActivity;
    protected final FrameLayout layoutParent;
    private final int idTitle;
    private final int idLayout;
    protected View layoutPanel;
    public View layout;
    public LinearLayout btnApplyForAll;

    public BaseUI(MainEditorActivity mainEditorActivity, FrameLayout layoutParent, int idTitle, int idLayout) {
        this.mainEditorActivity = mainEditorActivity;
        this.layoutParent = layoutParent;
        this.idTitle = idTitle;
        this.idLayout = idLayout;
    }

    public abstract void onCreate();

    public void create() {
        LayoutInflater inflater = LayoutInflater.from(mainEditorActivity);
        LinearLayout panel = (LinearLayout) inflater.inflate(R.layout.layout_panel_editor, layoutParent, false);
        ((TextView) panel.findViewById(R.id.txtTitlePanel)).setText(idTitle);
        layout = inflater.inflate(idLayout, panel, false);
        panel.addView(layout);
        panel.findViewById(R.id.btnBackPanel).setOnClickListener(v -> onBack());
        btnApplyForAll = panel.findViewById(R.id.btnApplyForAll);
        btnApplyForAll.setOnClickListener(v -> onApplyForAll());
        try {
            // shown only on a panel that has an apply-for-all of its own
            if (getClass().getMethod("onApplyForAll").getDeclaringClass() == BaseUI.class) btnApplyForAll.setVisibility(View.GONE);
        } catch (NoSuchMethodException ignored) {
        }
        layoutParent.addView(panel);
        layoutPanel = panel;
        onCreateHeader(panel);
        onCreate();
    }

    /** Lets a subclass take more header views before onCreate(). */
    protected void onCreateHeader(View panel) {
    }

    public View getLayout() {
        return layout;
    }

    public LinearLayout getBtnApplyForAll() {
        return btnApplyForAll;
    }

    public void show() {
        if (layoutPanel == null) create();
        layoutPanel.setVisibility(View.VISIBLE);
        layoutPanel.bringToFront();
    }

    public void hide() {
        if (layoutPanel != null) layoutPanel.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return layoutPanel != null && layoutPanel.getVisibility() == View.VISIBLE;
    }

    public void fillData() {
    }

    public void onApplyForAll() {
    }

    public void onBack() {
        hide();
    }
}
