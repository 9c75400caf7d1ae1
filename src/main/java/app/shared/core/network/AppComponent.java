package app.shared.core.network;

import e4.ApiClient;
import e4.ApiService;

/**
 * Entry to the backend API for the screens; the same service as ApiClient.getInstance().getService().
 */
public class AppComponent {

    public static class Holder {
        public static final AppComponent INSTANCE = new AppComponent();
    }

    public ApiService getApi() {
        return ApiClient.getInstance().getService();
    }

    public ApiService getService() {
        return getApi();
    }
}
