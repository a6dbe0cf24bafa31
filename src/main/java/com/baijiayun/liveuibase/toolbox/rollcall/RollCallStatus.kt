package com.baijiayun.liveuibase.toolbox.rollcall

/** Where the room's roll call is: none yet, picking its time, going, cooling down before the next, ended. */
enum class RollCallStatus {
    None, Start, Going, CoolDown, End
}
