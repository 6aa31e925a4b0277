// Stand-in for ExoPlayer 2's PlayerView: holds the player, and its controller is a plain bar
// that shows while the controller is in use.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private final View controller;
    private Player player;
    private boolean useController = true;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new View(context);
        controller.setBackgroundColor(Color.DKGRAY);
        controller.setVisibility(GONE);
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        // Only stores the player; ExoPlayer's view also attaches the player's video output and
        // listeners.
        this.player = player;
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            controller.setVisibility(GONE);
        }
    }

    public void showController() {
        if (useController) {
            // The bar then stays until setUseController(false); ExoPlayer's controller hides
            // itself after a timeout.
            controller.setVisibility(VISIBLE);
        }
    }

    public boolean isControllerVisible() {
        return controller.getVisibility() == VISIBLE;
    }
}
