/*
 * Declares a repository with no members of its own beyond AbsRepository.
 */
package com.garlalin.audioeditor.ui.data;

import com.garlalin.base.lib.base.AbsRepository;

public class EditorAudioListRepository extends AbsRepository {
}
