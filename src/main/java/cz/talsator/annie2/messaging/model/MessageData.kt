package cz.talsator.annie2.messaging.model

/** Base of the annie2 message envelopes (MessageRequest, MessageResponse). */
abstract class BaseMessage

/** Base of the data a status message carries. */
abstract class StatusMessageData

/** Base of the data a control message carries. */
abstract class ControlMessageData

/** Base of the data an info message carries. */
abstract class InfoMessageData
