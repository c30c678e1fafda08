/*
 * Holds two nested enum key sets, SP and Bus, as constants.
 */
package com.meldano.app

open class Cfg{
    enum class SP {
        HomeVideos, OrganVideos, VideoTmpList, tuijian, host
    }

    enum class Bus {
        DyVideoThumb, DyVideoComment, DyVideoCollect, DyVideoShareStat
    }
}
