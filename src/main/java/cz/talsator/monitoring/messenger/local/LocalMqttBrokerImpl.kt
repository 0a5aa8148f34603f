package cz.talsator.monitoring.messenger.local

class LocalMqttBrokerImpl : LocalMqttBroker
