package com.baijiayun.liveuibase.toolbox.responder.model

/** One answer racer round: its winner, how many students it was published to, the winner's group. */
class ResponderRecordModel {
    var userName: String? = null
    var publishCount = 0
    var groupName: String? = null
}
