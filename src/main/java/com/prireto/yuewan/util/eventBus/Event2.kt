package com.prireto.yuewan.util.eventBus

/**
 * EventBus message without content.
 */
class Event2
