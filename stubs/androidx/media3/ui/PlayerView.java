// Stand-in for AndroidX media3's PlayerView: a plain FrameLayout that holds the controller layout given by app:controller_layout_id and the player; its exo_play_pause view toggles play/pause. Written from the app's calls.
package androidx.media3.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.media3.common.Player;
import asia.zsoft.subtranslate.R;

public class PlayerView extends FrameLayout {
  private Player player;

  public PlayerView(Context context) {
    this(context, null);
  }

  public PlayerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerView, defStyleAttr, 0);
    int controllerLayoutId = a.getResourceId(R.styleable.PlayerView_controller_layout_id, 0);
    a.recycle();
    // With no controller layout, this stub adds no controls, unlike media3's PlayerView, which
    // inflates its default controller.
    if (controllerLayoutId != 0) {
      View controller = LayoutInflater.from(context).inflate(controllerLayoutId, this, false);
      addView(controller);
      View playPause = findByEntryName(controller, "exo_play_pause");
      if (playPause != null) {
        playPause.setOnClickListener(v -> {
          if (player != null) player.setPlayWhenReady(!player.getPlayWhenReady());
        });
      }
    }
  }

  public Player getPlayer() {
    return player;
  }

  /**
   * Only stores the player here; the real PlayerView also attaches its video surface and
   * controller to it.
   */
  public void setPlayer(Player player) {
    this.player = player;
  }

  private static View findByEntryName(View view, String name) {
    if (view.getId() != View.NO_ID) {
      try {
        if (name.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
      } catch (Resources.NotFoundException ignored) {
        // a generated id has no name
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = findByEntryName(group.getChildAt(i), name);
        if (found != null) return found;
      }
    }
    return null;
  }
}
