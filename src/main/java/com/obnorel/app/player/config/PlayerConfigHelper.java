package com.obnorel.app.player.config;

import android.content.Context;

import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.obnorel.app.video.cover.CompleteCover;
import com.obnorel.app.video.cover.ControllerCover;
import com.obnorel.app.video.cover.ErrorCover;
import com.obnorel.app.video.cover.LoadingCover;

/**
 * The cover group both player pages start with: loading, controller, complete and error. The
 * pages add the gesture, image, danmaku and close covers themselves.
 */
public class PlayerConfigHelper {
    private static final PlayerConfigHelper INSTANCE = new PlayerConfigHelper();

    public static PlayerConfigHelper getInstance() {
        return INSTANCE;
    }

    public ReceiverGroup createController(Context context) {
        ReceiverGroup group = new ReceiverGroup();
        group.addReceiver("loading_cover", new LoadingCover(context));
        group.addReceiver("controller_cover", new ControllerCover(context));
        group.addReceiver("complete_cover", new CompleteCover(context));
        group.addReceiver("error_cover", new ErrorCover(context));
        return group;
    }
}
