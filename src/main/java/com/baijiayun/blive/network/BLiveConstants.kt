package com.baijiayun.blive.network

object BLiveConstants {

    /**
     * 获取域名地址
     *
     * @param deployType 0：正式环境，1：beta 环境，其他：测试环境
     */
    @JvmStatic
    fun getHostUrl(deployType: Int = 0): String {
        // Setting blive.host (e.g. http://127.0.0.1:8080/) replaces the host for every deploy type.
        System.getProperty("blive.host")?.let { return it }
        // Any value other than 0 or 1, negatives included, selects the test host.
        return when(deployType) {
            0 -> "https://api.example/"
            1 -> "https://api-beta.example/"
            else -> "https://api-test.example/"
        }
    }
}
