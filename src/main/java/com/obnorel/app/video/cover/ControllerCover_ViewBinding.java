/*
 * Binds the controller overlay's views for a ControllerCover. The constructor looks up each view
 * by id inside a source view, checks its type and stores it in a field of the target. For 28 of
 * these views it also installs a debounced click listener, and every such listener forwards the
 * tapped view to the target's single onViewClick method. The binding keeps its own reference to
 * each of those 28 views, so unbind can detach their listeners after it has nulled the target's
 * fields. unbind can succeed once; a second call throws.
 */
package com.obnorel.app.video.cover;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obnorel.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ControllerCover_ViewBinding implements Unbinder {
  /**
   * The object whose fields are filled and whose onViewClick receives clicks. unbind sets it to
   * null, and that null is how a repeated unbind is detected.
   */
  private ControllerCover target;

  /**
   * These View fields hold every view that got a click listener. They are kept apart from the
   * target's fields so unbind can reach each view after those fields are cleared.
   */
  private View viewBackIcon;

  private View viewStateIcon;

  private View viewMenu;

  private View viewPlayerSetting;

  private View viewDanmukuIcon;

  private View viewDanmakuEditText;

  private View viewSeep100;

  private View viewSeep125;

  private View viewSeep150;

  private View viewSeep175;

  private View viewSeep200;

  private View viewAspect16x9;

  private View viewAspect4x3;

  private View viewAspectFill;

  private View viewAspectMatch;

  private View viewAspectFit;

  private View viewAspectOrigin;

  private View viewVideoGravity;

  private View viewEpisode;

  private View viewEpisodeMain;

  private View viewPictureQuality;

  private View viewPictureQualityMain;

  private View viewSwitchScreen;

  private View viewLock;

  private View viewNextEpisode;

  /**
   * The three click-target views get no field on the target, so these references are the only
   * handle unbind has for removing their listeners.
   */
  private View viewClickTargetOne;

  private View viewClickTargetTwo;

  private View viewClickTargetThree;

  /**
   * Binds everything in one pass. Any id that is missing from source, or any view of the wrong
   * type, makes the lookup throw with the quoted description in its message, and the constructor
   * stops part way. Listeners already set stay set, and this binding is never returned.
   */
  @UiThread
  public ControllerCover_ViewBinding(final ControllerCover target, View source) {
    this.target = target;

    // One local is reused for every view that needs both a field and a listener: it is looked up,
    // cast, remembered, then given its listener.
    View view;
    // The two containers are stored as plain View, so no type check is made on them.
    target.mTopContainer = Utils.findRequiredView(source, R.id.cover_player_controller_top_container, "field 'mTopContainer'");
    target.mBottomContainer = Utils.findRequiredView(source, R.id.cover_player_controller_bottom_container, "field 'mBottomContainer'");

    // The description names both the field and the method, so a missing id reports every binding
    // that depended on it.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_back_icon, "field 'mBackIcon' and method 'onViewClick'");
    // castView checks the found view against AppCompatImageView; the id is passed again only so
    // the error message can name it.
    target.mBackIcon = Utils.castView(view, R.id.cover_player_controller_image_view_back_icon, "field 'mBackIcon'", AppCompatImageView.class);
    // Remembered here because unbind nulls target.mBackIcon before it detaches listeners.
    viewBackIcon = view;
    // DebouncingOnClickListener runs doClick only while a flag shared by all its instances is set,
    // clears that flag and posts its re-enable to the main thread. A second tap on any bound view
    // before that posted task runs is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        // The listener captures target, so it keeps the target reachable until unbind detaches it.
        // Because every view calls this same method, onViewClick must tell them apart by
        // clickView, for example by its id.
        target.onViewClick(clickView);
      }
    });

    // findRequiredViewAsType does the lookup and the cast in one call. It is used for views that
    // need a field but no click handling.
    target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_video_title, "field 'mTopTitle'", AppCompatTextView.class);

    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_state_icon, "field 'mStateIcon' and method 'onViewClick'");
    target.mStateIcon = Utils.castView(view, R.id.cover_player_controller_image_view_state_icon, "field 'mStateIcon'", AppCompatImageView.class);
    viewStateIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    target.mCurrTime = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_curr_time, "field 'mCurrTime'", AppCompatTextView.class);

    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_menu, "field 'mMenu' and method 'onViewClick'");
    target.mMenu = Utils.castView(view, R.id.cover_player_controller_image_view_menu, "field 'mMenu'", AppCompatImageView.class);
    viewMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    // The settings popup container is itself clickable, so taps on it reach onViewClick like the
    // smaller controls do.
    view = Utils.findRequiredView(source, R.id.constraint_layout_view_popup_player_setting, "field 'playerSettingView' and method 'onViewClick'");
    target.playerSettingView = Utils.castView(view, R.id.constraint_layout_view_popup_player_setting, "field 'playerSettingView'", ConstraintLayout.class);
    viewPlayerSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_danmuku_icon, "field 'mDanmukuIcon' and method 'onViewClick'");
    target.mDanmukuIcon = Utils.castView(view, R.id.cover_player_controller_image_view_danmuku_icon, "field 'mDanmukuIcon'", AppCompatImageView.class);
    viewDanmukuIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    // The danmaku container is bound without a listener, whereas the edit text below and the
    // danmaku icon above do forward clicks.
    target.constraintLayoutDanmaku = Utils.findRequiredViewAsType(source, R.id.danmaku, "field 'constraintLayoutDanmaku'", ConstraintLayout.class);

    // A click listener on an edit text fires on a tap. Keyboard input does not go through this
    // listener.
    view = Utils.findRequiredView(source, R.id.danmaku_edit, "field 'danmakuEditText' and method 'onViewClick'");
    target.danmakuEditText = Utils.castView(view, R.id.danmaku_edit, "field 'danmakuEditText'", AppCompatEditText.class);
    viewDanmakuEditText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    // The length view is stored for the target to update. Nothing here connects it to the edit
    // text.
    target.danmakuEditTextLengthView = Utils.findRequiredViewAsType(source, R.id.danmaku_edit_length, "field 'danmakuEditTextLengthView'", AppCompatTextView.class);

    // Five speed options follow, each bound the same way. The seep field names are kept exactly as
    // the target declares them.
    view = Utils.findRequiredView(source, R.id.text_view_speed_100, "field 'seep100' and method 'onViewClick'");
    target.seep100 = Utils.castView(view, R.id.text_view_speed_100, "field 'seep100'", AppCompatTextView.class);
    viewSeep100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.text_view_speed_125, "field 'seep125' and method 'onViewClick'");
    target.seep125 = Utils.castView(view, R.id.text_view_speed_125, "field 'seep125'", AppCompatTextView.class);
    viewSeep125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.text_view_speed_150, "field 'seep150' and method 'onViewClick'");
    target.seep150 = Utils.castView(view, R.id.text_view_speed_150, "field 'seep150'", AppCompatTextView.class);
    viewSeep150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.text_view_speed_175, "field 'seep175' and method 'onViewClick'");
    target.seep175 = Utils.castView(view, R.id.text_view_speed_175, "field 'seep175'", AppCompatTextView.class);
    viewSeep175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.text_view_speed_200, "field 'seep200' and method 'onViewClick'");
    target.seep200 = Utils.castView(view, R.id.text_view_speed_200, "field 'seep200'", AppCompatTextView.class);
    viewSeep200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    // Six aspect options follow. Their target fields are upper-case instance fields, assigned and
    // cleared like any other field.
    view = Utils.findRequiredView(source, R.id.text_view_16_9, "field 'ASPECT_16_9' and method 'onViewClick'");
    target.ASPECT_16_9 = Utils.castView(view, R.id.text_view_16_9, "field 'ASPECT_16_9'", AppCompatTextView.class);
    viewAspect16x9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.text_view_4_3, "field 'ASPECT_4_3' and method 'onViewClick'");
    target.ASPECT_4_3 = Utils.castView(view, R.id.text_view_4_3, "field 'ASPECT_4_3'", AppCompatTextView.class);
    viewAspect4x3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.text_view_fill, "field 'ASPECT_FILL' and method 'onViewClick'");
    target.ASPECT_FILL = Utils.castView(view, R.id.text_view_fill, "field 'ASPECT_FILL'", AppCompatTextView.class);
    viewAspectFill = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.text_view_match, "field 'ASPECT_MATCH' and method 'onViewClick'");
    target.ASPECT_MATCH = Utils.castView(view, R.id.text_view_match, "field 'ASPECT_MATCH'", AppCompatTextView.class);
    viewAspectMatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.text_view_fit, "field 'ASPECT_FIT' and method 'onViewClick'");
    target.ASPECT_FIT = Utils.castView(view, R.id.text_view_fit, "field 'ASPECT_FIT'", AppCompatTextView.class);
    viewAspectFit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.text_view_origin, "field 'ASPECT_ORIGIN' and method 'onViewClick'");
    target.ASPECT_ORIGIN = Utils.castView(view, R.id.text_view_origin, "field 'ASPECT_ORIGIN'", AppCompatTextView.class);
    viewAspectOrigin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    // This view is cast to AppCompatImageView. If the layout gives this id a type that is not
    // assignable to it, castView throws at bind time.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_text_view_video_gravity, "field 'coverPlayerControllerTextViewVideoGravity' and method 'onViewClick'");
    target.coverPlayerControllerTextViewVideoGravity = Utils.castView(view, R.id.cover_player_controller_text_view_video_gravity, "field 'coverPlayerControllerTextViewVideoGravity'", AppCompatImageView.class);
    viewVideoGravity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    // The skip-time text and seek bar are only stored. Any seek-bar listener would have to be set
    // by the target itself.
    target.skipTimeTextview = Utils.findRequiredViewAsType(source, R.id.skip_time_textview, "field 'skipTimeTextview'", AppCompatTextView.class);

    target.skipTimeSeekBar = Utils.findRequiredViewAsType(source, R.id.skip_time_seek_bar, "field 'skipTimeSeekBar'", AppCompatSeekBar.class);

    // The episode label and the episode panel both forward clicks, so onViewClick sees two
    // distinct views for episode handling.
    view = Utils.findRequiredView(source, R.id.episode_text, "field 'episode' and method 'onViewClick'");
    target.episode = Utils.castView(view, R.id.episode_text, "field 'episode'", AppCompatTextView.class);
    viewEpisode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.player_episode_main, "field 'episodeMain' and method 'onViewClick'");
    target.episodeMain = Utils.castView(view, R.id.player_episode_main, "field 'episodeMain'", ConstraintLayout.class);
    viewEpisodeMain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    // The recycler views are stored for the target to give adapters. No click handling is attached
    // here.
    target.episodeRecyclerView = Utils.findRequiredViewAsType(source, R.id.player_episode_recyclerView, "field 'episodeRecyclerView'", RecyclerView.class);

    // The picture-quality label and the picture-quality panel are paired in the same way as the
    // episode views.
    view = Utils.findRequiredView(source, R.id.picture_quality_text, "field 'picture_quality' and method 'onViewClick'");
    target.picture_quality = Utils.castView(view, R.id.picture_quality_text, "field 'picture_quality'", AppCompatTextView.class);
    viewPictureQuality = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.constraint_layout_view_player_picture_quality, "field 'pictureQualityMain' and method 'onViewClick'");
    target.pictureQualityMain = Utils.castView(view, R.id.constraint_layout_view_player_picture_quality, "field 'pictureQualityMain'", ConstraintLayout.class);
    viewPictureQualityMain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    target.pictureQualityRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_player_picture_quality, "field 'pictureQualityRecyclerView'", RecyclerView.class);

    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_total_time, "field 'mTotalTime'", AppCompatTextView.class);

    // The switch-screen and lock icons forward clicks. The seek bar and bottom progress bar
    // between them are stored only.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_switch_screen, "field 'mSwitchScreen' and method 'onViewClick'");
    target.mSwitchScreen = Utils.castView(view, R.id.cover_player_controller_image_view_switch_screen, "field 'mSwitchScreen'", AppCompatImageView.class);
    viewSwitchScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_seek_bar, "field 'mSeekBar'", AppCompatSeekBar.class);

    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_lock, "field 'mLock' and method 'onViewClick'");
    target.mLock = Utils.castView(view, R.id.cover_player_controller_image_view_lock, "field 'mLock'", AppCompatImageView.class);
    viewLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    target.mBottom_progress = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_bottom_progress, "field 'mBottom_progress'", ProgressBar.class);

    // The last field-backed click view; after this come the views that have a listener and no
    // field.
    view = Utils.findRequiredView(source, R.id.next_episode, "field 'nextEpisode' and method 'onViewClick'");
    target.nextEpisode = Utils.castView(view, R.id.next_episode, "field 'nextEpisode'", AppCompatImageView.class);
    viewNextEpisode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    // The description says method only, because nothing on the target receives this view. Its sole
    // purpose is to route taps on this area to onViewClick.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_view_click_target_one, "method 'onViewClick'");
    viewClickTargetOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.cover_player_controller_view_click_target_two, "method 'onViewClick'");
    viewClickTargetTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });

    view = Utils.findRequiredView(source, R.id.cover_player_controller_view_click_target_three, "method 'onViewClick'");
    viewClickTargetThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClick(clickView);
      }
    });
  }

  /**
   * Releases the binding. CallSuper means an override must call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first, so the field can be cleared before any other work.
    ControllerCover target = this.target;
    // A second call finds null here and throws. It does not silently succeed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field and listener resets, so a reentrant call during them would also
    // throw.
    this.target = null;

    // Nulls every field the constructor assigned, 38 in all, so the target no longer holds views
    // from this layout.
    target.mTopContainer = null;
    target.mBottomContainer = null;
    target.mBackIcon = null;
    target.mTopTitle = null;
    target.mStateIcon = null;
    target.mCurrTime = null;
    target.mMenu = null;
    target.playerSettingView = null;
    target.mDanmukuIcon = null;
    target.constraintLayoutDanmaku = null;
    target.danmakuEditText = null;
    target.danmakuEditTextLengthView = null;
    target.seep100 = null;
    target.seep125 = null;
    target.seep150 = null;
    target.seep175 = null;
    target.seep200 = null;
    target.ASPECT_16_9 = null;
    target.ASPECT_4_3 = null;
    target.ASPECT_FILL = null;
    target.ASPECT_MATCH = null;
    target.ASPECT_FIT = null;
    target.ASPECT_ORIGIN = null;
    target.coverPlayerControllerTextViewVideoGravity = null;
    target.skipTimeTextview = null;
    target.skipTimeSeekBar = null;
    target.episode = null;
    target.episodeMain = null;
    target.episodeRecyclerView = null;
    target.picture_quality = null;
    target.pictureQualityMain = null;
    target.pictureQualityRecyclerView = null;
    target.mTotalTime = null;
    target.mSwitchScreen = null;
    target.mSeekBar = null;
    target.mLock = null;
    target.mBottom_progress = null;
    target.nextEpisode = null;

    // Detaching each listener ends the views' references to the anonymous listeners, and through
    // them to the target. Each listener must be removed before its reference is nulled, or there
    // is no handle left to reach the view.
    viewBackIcon.setOnClickListener(null);
    viewBackIcon = null;
    viewStateIcon.setOnClickListener(null);
    viewStateIcon = null;
    viewMenu.setOnClickListener(null);
    viewMenu = null;
    viewPlayerSetting.setOnClickListener(null);
    viewPlayerSetting = null;
    viewDanmukuIcon.setOnClickListener(null);
    viewDanmukuIcon = null;
    viewDanmakuEditText.setOnClickListener(null);
    viewDanmakuEditText = null;
    viewSeep100.setOnClickListener(null);
    viewSeep100 = null;
    viewSeep125.setOnClickListener(null);
    viewSeep125 = null;
    viewSeep150.setOnClickListener(null);
    viewSeep150 = null;
    viewSeep175.setOnClickListener(null);
    viewSeep175 = null;
    viewSeep200.setOnClickListener(null);
    viewSeep200 = null;
    viewAspect16x9.setOnClickListener(null);
    viewAspect16x9 = null;
    viewAspect4x3.setOnClickListener(null);
    viewAspect4x3 = null;
    viewAspectFill.setOnClickListener(null);
    viewAspectFill = null;
    viewAspectMatch.setOnClickListener(null);
    viewAspectMatch = null;
    viewAspectFit.setOnClickListener(null);
    viewAspectFit = null;
    viewAspectOrigin.setOnClickListener(null);
    viewAspectOrigin = null;
    viewVideoGravity.setOnClickListener(null);
    viewVideoGravity = null;
    viewEpisode.setOnClickListener(null);
    viewEpisode = null;
    viewEpisodeMain.setOnClickListener(null);
    viewEpisodeMain = null;
    viewPictureQuality.setOnClickListener(null);
    viewPictureQuality = null;
    viewPictureQualityMain.setOnClickListener(null);
    viewPictureQualityMain = null;
    viewSwitchScreen.setOnClickListener(null);
    viewSwitchScreen = null;
    viewLock.setOnClickListener(null);
    viewLock = null;
    viewNextEpisode.setOnClickListener(null);
    viewNextEpisode = null;
    // The three click targets are reachable only through these fields, so they must be detached
    // here like the rest.
    viewClickTargetOne.setOnClickListener(null);
    viewClickTargetOne = null;
    viewClickTargetTwo.setOnClickListener(null);
    viewClickTargetTwo = null;
    viewClickTargetThree.setOnClickListener(null);
    viewClickTargetThree = null;
  }
}
