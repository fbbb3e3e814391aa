/*
 * The five states a playlist task can report across threads.
 */
package com.mivorio.dev169314.app165653;

/**
 * State of a playlist build or serialization, read and set across the manager's threads.
 */
enum TaskState {
    PENDING,
    RUNNING,
    CANCELLED,
    DONE,
    ERROR
}
