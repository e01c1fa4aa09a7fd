// Stand-in for the AppMetrica SDK: keeps the active config and the tracked application, sends nothing.
package com.yandex.metrica

import android.app.Application
import android.content.Context

object YandexMetrica {
    var activeConfig: YandexMetricaConfig? = null
    var trackedApplication: Application? = null

    /**
     * Only stores the config; the real SDK also starts sending events.
     */
    fun activate(context: Context, config: YandexMetricaConfig) { activeConfig = config }

    fun enableActivityAutoTracking(application: Application) { trackedApplication = application }
}

class YandexMetricaConfig(val apiKey: String) {
    class Builder(val apiKey: String) {
        fun build() = YandexMetricaConfig(apiKey)
    }

    companion object {
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}
