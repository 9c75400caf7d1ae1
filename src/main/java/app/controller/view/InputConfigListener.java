/*
 * Callback contract handed the new bean whenever the keyboard or the handle configuration changes.
 */
package app.controller.view;

import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

public interface InputConfigListener {
    void onKeyboardConfigChanged(KeyBoardModel.KeyBoardBaseBean data);

    void onHandleConfigChanged(HandleModel.HandleBaseBean data);
}
