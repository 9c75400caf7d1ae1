package service;

/**
 * Supplies the Zego app id to ZegoEngineManager (found through ServiceLoader).
 */
public interface AppIdProvider {
    long getId();
}
