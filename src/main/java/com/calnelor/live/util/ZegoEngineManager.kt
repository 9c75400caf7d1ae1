/*
 * Manages the lifecycle of the process-wide Zego Express engine. createEngine builds a profile
 * whose app ID comes from the first AppIdProvider found by ServiceLoader, creates the engine and
 * applies audio-only settings. getEngine returns whatever instance the SDK currently holds.
 * destroyEngine logs out of the room before destroying that instance, so it should run after
 * createEngine has succeeded.
 */
package com.calnelor.live.util

import com.calnelor.cloudgame.application.CloudGameApplication
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.entity.ZegoAudioConfig
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoSoundLevelConfig
import service.AppIdProvider
import java.util.ServiceLoader

object ZegoEngineManager {
    // 初始化 SDK
    fun createEngine(): ZegoExpressEngine {
        val profile = ZegoEngineProfile().apply {
            // first() throws NoSuchElementException when no AppIdProvider implementation is
            // registered.
            appID = ServiceLoader.load(AppIdProvider::class.java).first().getId()
            scenario = ZegoScenario.GENERAL
            application = CloudGameApplication.getInstance()
        }
        
        val engine = ZegoExpressEngine.createEngine(profile, null)
        
        // 初始化设置
        engine?.apply {
            // Camera off and microphone unmuted make the session audio-only.
            enableCamera(false)
            muteMicrophone(false)
            setAudioConfig(ZegoAudioConfig())
            enableAudioMixing(true)
            enableANS(true)
            
            // 设置声音检测
            val config = ZegoSoundLevelConfig().apply {
                enableVAD = true
                // Sound level and voice activity callbacks arrive once every 1000 ms.
                millisecond = 1000
            }
            startSoundLevelMonitor(config)
        }
        
        return engine!!
    }

    // 获取当前引擎实例
    public fun getEngine(): ZegoExpressEngine?{
        return ZegoExpressEngine.getEngine()
    }

    // 在不需要时销毁
    fun destroyEngine() {
        // When no engine exists, the safe call skips logoutRoom.
        getEngine()?.logoutRoom()
        ZegoExpressEngine.destroyEngine(null)
    }
}
