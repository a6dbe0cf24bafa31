package com.baijiayun.liveuibase.widgets.courseware.models

import java.io.File

/** A file on its way to the room (upload and conversion), with its progress in percent. */
class UploadDocModel(val file: File) {
    var progress = 0
}
