package com.calnelor.cloudgame.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelor.cloudgame.FragmentContainerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.GameListRoutes;
import backend.State;

/** Test support for the catalogue screens: a seeded catalogue, a fragment host, the texts a user sees. */
public final class CatalogueHost {
    private CatalogueHost() {
    }

    /** Types 1 动作 / 2 休闲; games 1 (hot 15500, type 1), 2 (800, type 2), 3 (50, type 1); topic 7 = games 1, 3; one board line. */
    public static void seed(State state) {
        GameListRoutes.Catalogue c = GameListRoutes.catalogue(state);
        c.type(1, "动作");
        c.type(2, "休闲");
        c.game(1, "王者之战", "五人对战", 15500, 1);
        c.game(2, "开心消消", "轻松消除", 800, 2);
        c.game(3, "王者赛车", "极速竞速", 50, 1);
        c.topic(7, 1, 3);
        c.board("新版本上线", "http://127.0.0.1/notice");
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    public static FragmentContainerActivity host(Class<?> fragment, Bundle args) {
        return open(FragmentContainerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FragmentContainerActivity.class).putExtra("fragment", fragment.getName()).putExtra("args", args));
    }

    public static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Destroys the screens opened here (their fragments leave the EventBus). */
    public static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** The texts of the shown TextViews under view, in tree order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static View root(FragmentContainerActivity host) {
        return host.findViewById(android.R.id.content);
    }
}
