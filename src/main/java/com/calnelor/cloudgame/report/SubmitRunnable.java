/*
 * Deferred submit step of the feedback form. When run, it reads the activity's current type and
 * photo list, not those at construction, and passes them with the captured text to the presenter.
 */
package com.calnelor.cloudgame.report;

import com.calnelor.cloudgame.feedback.FeedBackActivity;

import java.util.ArrayList;

/**
 * Submits the feedback form's content, type and images.
 */
public class SubmitRunnable implements Runnable {
    private final FeedBackActivity activity;
    private final String content;

    public SubmitRunnable(FeedBackActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void run() {
        FeedbackPresenter presenter = (FeedbackPresenter) FeedBackActivity.getPresenter(activity);
        // The copy means later edits to the activity's list do not change what was submitted.
        presenter.submit(activity.feedbackType, content, new ArrayList<>(activity.imagePaths));
    }
}
