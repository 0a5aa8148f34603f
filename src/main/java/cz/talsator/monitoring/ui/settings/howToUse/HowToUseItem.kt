package cz.talsator.monitoring.ui.settings.howToUse

enum class HowToUseItem
