// Stand-in for the Zego Express SDK (live audio/video rooms, not served): the engine's usage scenario.
package im.zego.zegoexpress.constants;

public enum ZegoScenario {
    GENERAL
}
