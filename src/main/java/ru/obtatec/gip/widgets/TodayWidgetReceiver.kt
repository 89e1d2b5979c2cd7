/*
 * Links TodayWidget to the system's app-widget broadcasts through Glance's receiver.
 */
package ru.obtatec.gip.widgets

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class TodayWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = TodayWidget()
}
