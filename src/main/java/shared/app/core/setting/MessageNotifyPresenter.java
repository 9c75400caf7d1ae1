package shared.app.core.setting;

import shared.app.core.mvp.BasePresenter;

/**
 * Presenter of the message-notification page, which has no options wired.
 */
public class MessageNotifyPresenter extends BasePresenter<Object> {
}
