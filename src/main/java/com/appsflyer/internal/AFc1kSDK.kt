/*
 * Supplies executors: one shared cached pool made on first use, and a new pool on each call of the
 * other functions.
 */
@file:JvmName("AFc1kSDK")

package com.appsflyer.internal

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.Lazy
import kotlin.lazy

// Shared executor, created on first use
private val getMediationNetwork: Lazy<ExecutorService> =
    lazy { Executors.newCachedThreadPool() }

/**
 * SynchronousQueue holds no tasks, so a fifth task while four threads are busy is rejected; idle
 * threads, the core one included, end after 30 seconds.
 */
fun getCurrencyIso4217Code(): ExecutorService =
    ThreadPoolExecutor(1, 4, 30, TimeUnit.SECONDS, SynchronousQueue())
        .apply { allowCoreThreadTimeOut(true) }

/**
 * Returns the same pool on every call.
 */
fun getMediationNetwork(): ExecutorService =
    getMediationNetwork.value

fun getMonetizationNetwork(): ScheduledExecutorService =
    Executors.newScheduledThreadPool(1)

/**
 * Like getMonetizationNetwork, each call makes a new single-thread scheduler.
 */
fun getRevenue(): ScheduledExecutorService =
    Executors.newSingleThreadScheduledExecutor()
