/*
 * Declares a repository on AbsRepository with a no-argument constructor and nothing of its own.
 */
package com.garlalin.audioeditor.ui.data;

import com.garlalin.base.lib.base.AbsRepository;

/**
 * @ClassName PlayMusicRepository
 * @Description 音乐播放仓库
 */
public class PlayMusicRepository extends AbsRepository {

    public PlayMusicRepository() {
    }

}
