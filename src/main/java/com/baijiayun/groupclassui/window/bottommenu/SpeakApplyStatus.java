package com.baijiayun.groupclassui.window.bottommenu;

/**
 * Where a student's raised hand stands: not raised, waiting for the teacher, or speaking.
 */
public enum SpeakApplyStatus {
    None, Applying, Speaking
}
