/*
 * Hosts a game search screen: a text field with a clear button, and a results list supplied by
 * SearchPresenter. Submitting through the keyboard's search action clears the current results,
 * stores the trimmed text as the presenter's keyword and asks it to load. The presenter is created
 * in onCreate so it exists when onCreateView adds its list view into the container.
 */
package com.calnelor.cloudgame.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.raldavik.cpc.R;

import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.refresh.RecycleViewAdapter;

import core.game.app.search.SearchPresenter;
import app.shared.core.util.StatusBarUtil;

import java.util.List;

public class SearchFragment extends BaseFragment {
    public ImageView clearInputView;
    public SearchPresenter searchPresenter;
    public TextView searchCountView;
    /**
     * Created on the thread that constructs the fragment, and used only to delay showing the
     * keyboard.
     */
    public Handler handler = new Handler();
    public EditText inputText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 设置状态栏
        StatusBarUtil.setStatusBar(activity, true, R.color.c_f0f0f0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchPresenter = new SearchPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_game, container, false);
        root.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Cancel closes the whole host activity, not just this fragment.
                activity.finish();
            }
        });

        // 删除按钮
        clearInputView = root.findViewById(R.id.id_clear_input);
        clearInputView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Setting empty text fires afterTextChanged below, which hides this button again.
                inputText.setText("");
            }
        });
        searchCountView = root.findViewById(R.id.id_search_count);

        inputText = root.findViewById(R.id.id_input_text);
        inputText.requestFocus();
        // The keyboard request is posted 100 ms later instead of being made at once after
        // requestFocus, so it runs once the new view is in place.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputText, 0);
            }
        }, 100);

        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是“SEARCH”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchInput = inputText.getText().toString().trim();
                    // Whitespace-only input trims to empty. A toast is shown and false is
                    // returned, so the action is not consumed.
                    if (TextUtils.isEmpty(searchInput)) {
                        Toast.makeText(activity, R.string.input_search_content, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        // Hides the keyboard so the results are not covered.
                        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                    }
                    RecycleViewAdapter adapter = searchPresenter.adapter;
                    List list = adapter.dataList;
                    // Old results are dropped and the list redrawn before the new request, so
                    // results for the previous keyword do not stay on screen while new ones load.
                    if (list != null && list.size() > 0) {
                        adapter.dataList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The keyword is assigned before loadData is called, so the load uses the new
                    // text.
                    searchPresenter.keyword = searchInput;
                    searchPresenter.loadData();
                    // Returning true consumes the search action.
                    return true;
                }
                return false;
            }
        });

        // 输入搜索框，显示删除按钮
        inputText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                // The clear button shows only while the field has any text, including spaces.
                if (TextUtils.isEmpty(s.toString())) {
                    clearInputView.setVisibility(View.GONE);
                } else {
                    clearInputView.setVisibility(View.VISIBLE);
                }
            }
        });

        FrameLayout searchListContainer = root.findViewById(R.id.id_game_list);
        // The presenter builds the result list view with the same inflater and parent, and it is
        // placed inside the id_game_list frame.
        searchListContainer.addView(searchPresenter.createView(inflater, container));
        return root;
    }
}
