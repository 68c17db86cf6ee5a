/*
 * Groups many unrelated helpers behind one class whose behaviour is chosen by the integer kind
 * fixed in each constructor and by what the constructors put into four untyped slots. The roles
 * include an SQLite remote document cache, a local-document view that merges that cache with
 * overlays from the mutation queue, a fragment store, a connectivity monitor, a back-callback
 * registry, an action-mode callback adapter, Tink key and parameter builders, encrypted
 * preferences, multi-factor API callbacks, reCAPTCHA task continuations, a data-store initializer
 * and a message channel. Each method casts the slots to the types its own role expects, so it may
 * only be called on a holder built for that role. The slots are the only shared state, and several
 * roles need them filled in a set order before use.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.Checks
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

import actions.ActionHandler
import activity.BackEventWrapper
import appcompat.ActionModeWrapper
import appcompat.SupportActionMode
import arrays.SimpleArrayMap
import authapi.AuthCredentialInfo
import authapi.AuthException
import authapi.PasskeyInfo
import authapi.PhoneMultiFactorInfo
import authapi.TotpMultiFactorInfo
import authimpl.FirebaseUserImpl
import authimpl.RecaptchaHelper
import authimpl.StorageCryptoHelper
import authimpl.UserInfoImpl
import authimpl.UserMetadataImpl
import authimpl.VerificationResult
import backhandling.BackCallback
import backhandling.BackDispatcher
import backhandling.BackEventCompat
import backhandling.PriorityCallback
import backhandling.StartEvent
import channels.BackEventConverter
import channels.Codec
import channels.HandlerAdapter
import checks.Preconditions
import connectivity.ConnectivityReceiver
import connectivity.DefaultNetworkCallback
import connectivity.LifecycleCallbacks
import connectivity.MemoryCallbacks
import connectivity.NetworkStatus
import coroutines.Deferred
import coroutines.Factories
import coroutines.Job
import coroutines.JobKey
import coroutines.Scope
import datastore.CompletionHandler
import datastore.DataState
import datastore.DataStoreImpl
import datastore.InitBlock
import datastore.UpdateConsumer
import enums.Ordinals
import exec.MainThreadRunnable
import exec.SerialExecutor
import firebase.AppRegistry
import firebase.Timestamp
import firestorev1.Document
import flutterhost.BackCallbackBridge
import flutterhost.FlutterFragmentHost
import local.DocumentOverlayCache
import local.DocumentRowConsumer
import local.DocumentRowProcessor
import local.DocumentType
import local.FilteredRowConsumer
import local.IndexManager
import local.MutationQueue
import local.OverlayedDocument
import local.RemoteDocumentCache
import local.SQLitePersistence
import logging.Logger
import menu.MenuBuilder
import menu.MenuItemWrapper
import menu.MenuWrapper
import menuinternal.SupportMenuItem
import messaging.BinaryMessenger
import messaging.MessageCodec
import messaging.MessageHandler
import messaging.Reply
import messaging.ReplyAdapter
import misc.BoundFunction
import misc.Defaults
import misc.MatchFilter
import misc.Pipeline
import misc.TaskHolder
import misc.Unregistrar
import model.DocumentCollections
import model.DocumentKey
import model.IndexOffset
import model.MutableDocument
import model.ResourcePath
import model.SnapshotVersion
import mutation.FieldMask
import mutation.Mutation
import mutation.MutationBatch
import mutation.Overlay
import mutation.PatchMutation
import nativelib.LibraryLoader
import proto.MaybeDocument
import proto.NoDocument
import proto.UnknownDocument
import query.BatchedQuery
import query.EntryComparator
import query.PipelineTarget
import query.Query
import query.QueryOrPipeline
import query.QueryTarget
import query.SourceType
import queue.TaskQueue
import remote.RemoteSerializer
import serial.SerializerHolder
import shared.Helpers
import stages.CollectionGroupSource
import stages.CollectionSource
import stages.Stage
import stages.StageOptions
import stats.QueryContext
import sync.MutexImpl
import tracking.LoadTracker
import util.BackgroundQueue
import util.Consumer
import util.Function
import util.Util

import collection.ImmutableSortedMap

import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.auth.DebugLog
import com.google.android.gms.internal.auth.PipelineUtil
import com.google.android.gms.internal.firebase_auth_api.AesCtrHmacAeadKey
import com.google.android.gms.internal.firebase_auth_api.AesCtrHmacAeadParameters
import com.google.android.gms.internal.firebase_auth_api.AesEaxParameters
import com.google.android.gms.internal.firebase_auth_api.AesGcmParameters
import com.google.android.gms.internal.firebase_auth_api.ApiCallback
import com.google.android.gms.internal.firebase_auth_api.ApiClient
import com.google.android.gms.internal.firebase_auth_api.ApiRequests
import com.google.android.gms.internal.firebase_auth_api.ApiResponse
import com.google.android.gms.internal.firebase_auth_api.BackendApi
import com.google.android.gms.internal.firebase_auth_api.EmptyResponse
import com.google.android.gms.internal.firebase_auth_api.FinalizeMfaEnrollmentRequest
import com.google.android.gms.internal.firebase_auth_api.HashType
import com.google.android.gms.internal.firebase_auth_api.HmacParameters
import com.google.android.gms.internal.firebase_auth_api.HpkeAead
import com.google.android.gms.internal.firebase_auth_api.HpkeKdf
import com.google.android.gms.internal.firebase_auth_api.HpkeKem
import com.google.android.gms.internal.firebase_auth_api.HpkeParameters
import com.google.android.gms.internal.firebase_auth_api.JsonParseException
import com.google.android.gms.internal.firebase_auth_api.RecaptchaConfig
import com.google.android.gms.internal.firebase_auth_api.ResponseCallback
import com.google.android.gms.internal.firebase_auth_api.TokenState
import com.google.android.gms.internal.firebase_auth_api.Variant
import com.google.android.gms.internal.firebase_auth_api.WithdrawMfaRequest
import com.google.android.gms.internal.firebase_auth_api.ya_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.google.android.recaptcha.RecaptchaAction
import com.google.crypto.tink.Aead
import com.google.crypto.tink.RegistryConfiguration
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.internal.OutputPrefixUtil
import com.google.crypto.tink.util.Bytes
import com.google.crypto.tink.util.SecretBytes
import com.google.firebase.auth.FirebaseAuth
import com.google.protobuf.MessageBase

import io.flutter.embedding.engine.FlutterJNI
import io.flutter.view.LocaleStringAttribute
import io.flutter.view.StringAttribute

import java.io.File
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import javax.crypto.Cipher

import org.json.JSONException
import org.json.JSONObject

/**
 * Shared holder whose four slots are interpreted according to [kind].
 */
class ValueHolder : ResponseCallback, RemoteDocumentCache, OnCompleteListener<Any?>, Continuation<Any?, Task<Any?>> {

    /**
     * Picks the branch in onSuccess (4 versus any other value) and in then (24 versus any other
     * value). Every constructor sets it, and nothing changes it later.
     */
    @JvmField
    val kind: Int
    /**
     * What the four slots mean depends on the role. In the remote document cache, first is the
     * SQLitePersistence, second the serializer, third the IndexManager and fourth a
     * SerializerHolder. In the local view, first is a RemoteDocumentCache, second the
     * MutationQueue, third the DocumentOverlayCache and fourth an IndexManager.
     */
    @JvmField
    var first: Any? = null
    @JvmField
    var second: Any? = null
    @JvmField
    var third: Any? = null
    @JvmField
    var fourth: Any? = null

    /**
     * Stores only the kind and leaves all four slots null; the flag is never read. Builder-style
     * roles fill the slots afterwards through setters such as setKeySize, setIvSize and
     * useDefaultTagSize.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Fills all slots directly. then uses this constructor to build its kind 25 retry
     * continuation, with the tenant id, RecaptchaConfig, action and RecaptchaHelper in that order.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Sets up the kind 5 callback whose onSuccess sends the MFA withdraw request. The enrollment
     * id and tenant id travel in first and second, the caller's ApiCallback in third and the
     * client in fourth.
     */
    constructor(client: ApiClient, enrollmentId: String?, tenantId: String?, callback: ApiCallback?) {
        kind = 5
        first = enrollmentId
        second = tenantId
        third = callback
        Objects.requireNonNull(client)
        fourth = client
    }

    /**
     * Sets up the kind 4 callback whose onSuccess finalizes an MFA enrollment with the credential
     * in first. It uses the same slot layout as the kind 5 constructor, so onFailure reaches the
     * callback in third either way.
     */
    constructor(client: ApiClient, credential: AuthCredentialInfo?, tenantId: String?, callback: ApiCallback?) {
        kind = 4
        first = credential
        second = tenantId
        third = callback
        Objects.requireNonNull(client)
        fourth = client
    }

    /**
     * The channel is created with capacity Int.MAX_VALUE, and fourth starts as a counter at zero.
     * The completion handler is registered only when the scope's context carries a Job; a scope
     * without one never triggers it.
     */
    constructor(scope: Scope, onUpdate: UpdateConsumer, handler: ActionHandler) {
        kind = 28
        first = scope
        second = handler
        third = Helpers.channel(Int.MAX_VALUE)
        fourth = AtomicInteger()
        val job = scope.getCoroutineContext().get(JobKey.KEY) as Job?
        if (job != null) {
            job.invokeOnCompletion(CompletionHandler(onUpdate, this))
        }
    }

    /**
     * Kind 10 gets four empty maps and kind 17 a set, a LibraryLoader and a LoadTracker. Any other
     * kind gets a list in first and maps in second and third, with fourth left null. That last
     * layout is the one the fragment store reads: the added list, the active map and the
     * saved-state map.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            10 -> {
                second = HashMap<Any?, Any?>()
                third = HashMap<Any?, Any?>()
                first = HashMap<Any?, Any?>()
                fourth = HashMap<Any?, Any?>()
            }
            17 -> {
                val loader = LibraryLoader()
                val tracker = LoadTracker()
                first = HashSet<Any?>()
                second = loader
                third = tracker
            }
            else -> {
                first = ArrayList<Any?>()
                second = HashMap<Any?, Any?>()
                third = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Copies each of the source's four maps into a new HashMap, so later changes to this holder do
     * not write through to the source. The mapping is a to second, b to third, c to first and d to
     * fourth.
     */
    constructor(source: ya_2) {
        kind = 10
        second = HashMap<Any?, Any?>(source.a)
        third = HashMap<Any?, Any?>(source.b)
        first = HashMap<Any?, Any?>(source.c)
        fourth = HashMap<Any?, Any?>(source.d)
    }

    /**
     * Wraps the caller's executor in a SerialExecutor and derives a coroutine dispatcher from that
     * wrapper, so the executor and the dispatcher share one queue. third and fourth pair a
     * main-looper Handler with a runnable bound to this holder.
     */
    constructor(executor: ExecutorService) {
        kind = 1
        third = Handler(Looper.getMainLooper())
        fourth = MainThreadRunnable(this, 0)
        val serialExecutor = SerialExecutor(executor, 1)
        first = serialExecutor
        second = Factories.asDispatcher(serialExecutor)
    }

    /**
     * Builds the kind 20 connectivity monitor. first collects status callbacks, and one
     * AtomicBoolean is shared by the lifecycle and memory callbacks to track foreground state.
     * When a ConnectivityManager exists, a default-network callback is registered; otherwise a
     * broadcast receiver listens for CONNECTIVITY_ACTION. Either way, fourth keeps an Unregistrar
     * holding the registered object.
     */
    constructor(context: Context?) {
        kind = 20
        first = ArrayList<Any?>()
        Checks.hardAssert("Context must be non-null", context != null)
        second = context
        val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        third = connectivityManager
        val application = context.applicationContext as Application
        val inForeground = AtomicBoolean()
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks(this, inForeground))
        application.registerComponentCallbacks(MemoryCallbacks(inForeground))
        if (connectivityManager != null) {
            val callback = DefaultNetworkCallback(this, 0)
            connectivityManager.registerDefaultNetworkCallback(callback)
            fourth = Unregistrar(25, this, callback)
        } else {
            val receiver = ConnectivityReceiver(this, 0)
            context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            fourth = Unregistrar(26, this, receiver)
        }
    }

    /**
     * Both sets are LinkedHashSets, so they keep registration order and reject duplicates.
     * addCallback and addCallbackWithPriority rely on the set in fourth to forward each callback
     * to the BackDispatcher only once.
     */
    constructor(onEnabledChanged: BoundFunction) {
        kind = 19
        first = onEnabledChanged
        second = BackDispatcher()
        third = LinkedHashSet<Any?>()
        fourth = LinkedHashSet<Any?>()
    }

    /**
     * third stays null until setIndexManager is called. add, removeAll and getAll by collection
     * group all cast it to IndexManager, so the index manager must be set before any of them run.
     */
    constructor(persistence: SQLitePersistence, serializer: SerializerHolder) {
        kind = 15
        fourth = SerializerHolder(24)
        first = persistence
        second = serializer
    }

    /**
     * fourth maps each framework Menu to its wrapper, and first lists the ActionModeWrapper
     * objects built so far. Both caches let repeated callbacks for the same mode or menu reuse one
     * wrapper.
     */
    constructor(context: Context, callback: ActionMode.Callback) {
        kind = 18
        third = context
        second = callback
        first = ArrayList<Any?>()
        fourth = SimpleArrayMap(0)
    }

    /**
     * Collects the holder, a wrapper around its value, a fresh TaskCompletionSource and an empty
     * list under kind 2.
     */
    constructor(holder: TaskHolder) {
        kind = 2
        fourth = holder
        second = GenericWrapper(4, holder.value, Defaults.DEFAULT)
        third = TaskCompletionSource<Any?>()
        first = ArrayList<Any?>()
    }

    /**
     * Only second holds a value, the Cipher; the other slots are set to null explicitly.
     */
    constructor(cipher: Cipher) {
        kind = 21
        first = null
        second = cipher
        third = null
        fourth = null
    }

    /**
     * The init-task list is copied into a mutable list. The mutex and the Deferred in first and
     * second drive the once-only initialization in initializeIfNeeded, and fourth is the
     * DataStoreImpl whose state readAndInit updates.
     */
    constructor(dataStore: DataStoreImpl, initTasks: List<*>) {
        kind = 27
        fourth = dataStore
        first = MutexImpl()
        second = Factories.newDeferred()
        third = initTasks.toMutableList()
    }

    /**
     * Stores the name, the parts array, the codec and the label under kind 12.
     */
    constructor(name: String, parts: Array<String>, label: String, codec: Codec) {
        kind = 12
        first = name
        second = parts
        fourth = label
        third = codec
    }

    companion object {

        /**
         * Changes the documents map in place: every key that has an overlay but no document gets
         * an invalid document first, so that the overlay is still applied to it. Example: overlays
         * for {a} and documents {b} leave a and b both in the map; a starts invalid and receives
         * its overlay, b passes through unchanged, and the filter alone decides what ends up in
         * the sorted result.
         */
        @JvmStatic
        fun mergeOverlays(overlays: Map<*, *>, documents: MutableMap<Any?, Any?>, filter: Function): ImmutableSortedMap {
            for (entry in overlays.entries) {
                if (!documents.containsKey(entry.key)) {
                    documents[entry.key as DocumentKey] = MutableDocument.newInvalidDocument(entry.key as DocumentKey)
                }
            }
            var result: ImmutableSortedMap = DocumentCollections.EMPTY
            for (entry in documents.entries) {
                val overlay = overlays[entry.key] as Overlay?
                if (overlay != null) {
                    // Overlays are applied with an empty field mask, stamped with the current
                    // local time as the write time.
                    overlay.mutation.applyToLocalView(entry.value as MutableDocument, FieldMask.EMPTY, Timestamp(Date()))
                }
                // The filter is checked after the overlay is applied, so a local edit can move a
                // document into or out of the result.
                if (filter.apply(entry.value as MutableDocument) as Boolean) {
                    result = result.insert(entry.key as DocumentKey, entry.value as MutableDocument)
                }
            }
            return result
        }

        /** Reads a document larger than 1 MB chunk by chunk. */
        @JvmStatic
        fun readLargeDocument(persistence: SQLitePersistence, path: String, size: Int): ByteArray {
            // SQL SUBSTR counts from 1, so position starts at 1 while offset indexes the 0-based
            // array. Example with size 2500000: the reads start at positions 1, 1048577 and
            // 2097153 and return 1048576, 1048576 and 402848 bytes; position then reaches 2500001
            // and the loop stops with offset 2500000.
            val bytes = ByteArray(size)
            var offset = 0
            var position = 1
            while (position <= size) {
                val statement = persistence.query("SELECT SUBSTR(contents, ?, ?) FROM remote_documents WHERE path = ?")
                statement.bind(position, 1048576, path)
                val chunk: ByteArray? = statement.queryCursor().use { cursor ->
                    if (cursor.moveToFirst()) cursor.getBlob(0) else null
                }
                // A missing or empty chunk would leave position unchanged and the loop would never
                // end, so it throws instead.
                if (chunk == null || chunk.size <= 0) {
                    throw IllegalStateException("Failed to fetch chunk for massive document at path: " + path)
                }
                System.arraycopy(chunk, 0, bytes, offset, chunk.size)
                offset += chunk.size
                position += chunk.size
            }
            // The loop stops as soon as position passes size, so this check reports a total that
            // does not match the stored size.
            if (offset != size) {
                throw IllegalStateException(
                    "Failed to fetch all chunks for massive document at path: " + path + ". Expected " + size +
                        " bytes, but read " + offset + " bytes."
                )
            }
            return bytes
        }
    }

    /**
     * Returns a copy made under the list's lock, so callers can iterate while addFragment runs on
     * another thread. An empty store returns the shared immutable empty list without taking the
     * lock.
     */
    fun getFragments(): List<Any?> {
        val added = first as ArrayList<Any?>
        if (added.isEmpty()) {
            return Collections.emptyList()
        }
        synchronized(added) {
            return ArrayList<Any?>(added)
        }
    }

    /**
     * Fetches overlays for all keys, lets computeViews apply them or recalculate them, and keeps
     * only the resulting documents, sorted by key. The field masks from computeViews are dropped.
     */
    fun getLocalViewOfDocuments(docs: Map<*, *>, existenceStateChanged: HashSet<Any?>): ImmutableSortedMap {
        val overlays = HashMap<Any?, Any?>()
        populateOverlays(overlays, docs.keys)
        var result: ImmutableSortedMap = DocumentCollections.EMPTY
        for (entry in computeViews(docs, overlays, existenceStateChanged).entries) {
            result = result.insert(entry.key as DocumentKey, (entry.value as OverlayedDocument).document)
        }
        return result
    }

    /**
     * mapLibraryName gives the platform file name, libflutter.so on Android.
     */
    fun getFlutterLibraryFile(context: Context): File {
        val libraryName = System.mapLibraryName("flutter")
        return File(context.getDir("lib", Context.MODE_PRIVATE), libraryName)
    }

    /**
     * Reads the live active network each time rather than cached state, and answers false when
     * there is no active network. second must be the Context given to the kind 20 constructor.
     */
    fun isConnected(): Boolean {
        val networkInfo: NetworkInfo? =
            ((second as Context).getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * Formats with Locale.US so that numbers look the same whatever the device locale is. The
     * message is formatted on every call but passed to FlutterJNI only when fourth is non-null.
     */
    fun log(format: String, vararg args: Any?) {
        val message = String.format(Locale.US, format, *args)
        if (fourth != null) {
            FlutterJNI.log(message)
        }
    }

    /**
     * Entries are keyed by the fragment's who. A non-null entry already stored under that key
     * wins, and a second state manager for the same who is ignored.
     */
    fun makeActive(stateManager: FragmentStateManager) {
        val fragment = stateManager.fragment
        val who = fragment.who
        val active = second as HashMap<Any?, Any?>
        if (active[who] != null) {
            return
        }
        active[fragment.who] = stateManager
        if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Added fragment to active set " + fragment)
        }
    }

    /**
     * Clears the entry only while it still points to this exact state manager, checked by
     * identity. put(who, null) keeps the key with a null value, which is why the lookup and
     * listing methods below handle null values. Retained fragments are also removed from the
     * FragmentManagerViewModel in fourth.
     */
    fun makeInactive(stateManager: FragmentStateManager) {
        val active = second as HashMap<Any?, Any?>
        val fragment = stateManager.fragment
        if (fragment.retainInstance) {
            (fourth as FragmentManagerViewModel).removeRetainedFragment(fragment)
        }
        if (active[fragment.who] === stateManager && active.put(fragment.who, null) != null &&
            FragmentManager.isLoggingEnabled(Log.VERBOSE)
        ) {
            Log.v("FragmentManager", "Removed fragment from active set " + fragment)
        }
    }

    /**
     * Gives the callback framework-style objects. The mode wrapper is reused through
     * getActionModeWrapper, while a new MenuItemWrapper is built on every click.
     */
    fun onActionItemClicked(mode: SupportActionMode, item: MenuItem): Boolean {
        return (second as ActionMode.Callback).onActionItemClicked(
            getActionModeWrapper(mode),
            MenuItemWrapper(third as Context, item as SupportMenuItem)
        )
    }

    /**
     * The wrapped menu is cached per framework menu in fourth, so every later callback for the
     * same menu sees the same wrapper object.
     */
    fun onCreateActionMode(mode: SupportActionMode, menu: Menu): Boolean {
        val callback = second as ActionMode.Callback
        val wrapper = getActionModeWrapper(mode)
        val menus = fourth as SimpleArrayMap
        var wrappedMenu = menus.get(menu) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(third as Context, menu as MenuBuilder)
            menus.put(menu, wrappedMenu)
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu)
    }

    /**
     * Asks the overlay cache only for keys not already in the map, so overlays the caller has
     * already loaded are not fetched twice. Keys without an overlay simply stay absent from the
     * map.
     */
    fun populateOverlays(overlays: MutableMap<Any?, Any?>, keys: Set<*>) {
        val missing = TreeSet<Any?>()
        for (key in keys) {
            if (!overlays.containsKey(key)) {
                missing.add(key as DocumentKey)
            }
        }
        overlays.putAll((third as DocumentOverlayCache).getOverlaysForKeys(missing) as Map<Any?, Any?>)
    }

    /**
     * Column 0 arrives separately as rawDocument and is null for oversized contents. Columns 1 to
     * 4 are read time seconds, read time nanos, whether document_type is NULL, and path. The
     * processor writes into the shared results map whether it runs inline or on the queue.
     */
    fun processRowInBackground(
        backgroundQueue: BackgroundQueue,
        results: HashMap<Any?, Any?>,
        row: Cursor,
        rawDocument: ByteArray?,
        filter: Function?
    ) {
        val readTimeSeconds = row.getInt(1)
        val readTimeNanos = row.getInt(2)
        val documentTypeIsNull = row.isNull(3)
        val path = row.getString(4)
        val processor = DocumentRowProcessor(this, rawDocument, readTimeSeconds, readTimeNanos, documentTypeIsNull, path, filter, results)
        // A single row is decoded inline, several rows are decoded in the background.
        if (row.isFirst && row.isLast) {
            processor.run()
            return
        }
        backgroundQueue.submit(processor)
    }

    /**
     * Calls each callback in registration order while holding the list's lock, so a callback that
     * registers or removes callbacks on another thread waits until the loop finishes.
     */
    fun raiseCallbacks(connected: Boolean) {
        val callbacks = first as ArrayList<Any?>
        synchronized(callbacks) {
            val size = callbacks.size
            var i = 0
            while (i < size) {
                val callback = callbacks[i]
                i++
                (callback as Consumer).accept(if (connected) NetworkStatus.REACHABLE else NetworkStatus.UNREACHABLE)
            }
        }
    }

    /**
     * Returning to the foreground reports REACHABLE only when a network is connected; going to the
     * foreground while offline raises nothing.
     */
    fun onForeground() {
        DebugLog.log(1, "AndroidConnectivityMonitor", "App has entered the foreground.")
        if (isConnected()) {
            raiseCallbacks(true)
        }
    }

    /**
     * Replays every mutation batch that affects the given keys onto the documents, which are
     * changed in place, and gathers the changed fields per key. It then saves one overlay per key
     * under the highest batch id that touched it. Example: if key k is touched by batches 3 and 5,
     * both are applied in turn, k's overlay is saved under batch 5, and the pass for batch 3 saves
     * a map without k. Returns the gathered masks.
     */
    fun recalculateAndSaveOverlays(docs: Map<*, *>): HashMap<Any?, Any?> {
        val batches = (second as MutationQueue).getAllMutationBatchesAffectingDocumentKeys(docs.keys)
        val masks = HashMap<Any?, Any?>()
        val documentsByBatchId = TreeMap<Int, MutableSet<Any?>>()
        val size = batches.size
        var i = 0
        while (i < size) {
            val batch = batches[i] as MutationBatch
            i++
            for (key in batch.getKeys() as HashSet<*>) {
                // Batches can touch keys outside the requested set; those keys are skipped.
                val baseDocument = docs[key] as MutableDocument? ?: continue
                // The mask from earlier batches is fed into the next one, so the key's mask grows
                // across batches.
                masks[key] = batch.applyToLocalView(
                    baseDocument,
                    if (masks.containsKey(key)) masks[key] as FieldMask? else FieldMask.EMPTY
                )
                val batchId = batch.batchId
                if (!documentsByBatchId.containsKey(batchId)) {
                    documentsByBatchId[batchId] = HashSet()
                }
                documentsByBatchId[batchId]!!.add(key)
            }
        }
        val processed = HashSet<Any?>()
        // Newest batches first, so that each document is only recalculated once.
        for (entry in documentsByBatchId.descendingMap().entries) {
            val overlays = HashMap<Any?, Any?>()
            for (key in entry.value) {
                if (!processed.contains(key)) {
                    // A null overlay mutation leaves the key out of the saved map, but the key is
                    // still marked processed so that older batches do not handle it.
                    val mutation = Mutation.calculateOverlayMutation(docs[key] as MutableDocument, masks[key] as FieldMask?)
                    if (mutation != null) {
                        overlays[key] = mutation
                    }
                    processed.add(key)
                }
            }
            (third as DocumentOverlayCache).saveOverlays(entry.key, overlays)
        }
        return masks
    }

    /**
     * Checks twice: the first look avoids the mutex once initialization is done, and the second,
     * under the mutex, lets only one of several concurrent callers run readAndInit. The Deferred
     * is completed only after readAndInit returns, so a call that throws leaves it incomplete and
     * the next caller tries again. The finally block always releases the mutex.
     */
    suspend fun initializeIfNeeded() {
        if ((second as Deferred).isCompleted) {
            return
        }
        val mutex = first as MutexImpl
        mutex.lock()
        try {
            if ((second as Deferred).isCompleted) {
                return
            }
            readAndInit()
            (second as Deferred).complete(Unit)
        } finally {
            mutex.unlock(null)
        }
    }

    /**
     * The message is encoded with the codec in third and sent on the channel named in second. A
     * reply adapter is attached only when a callback is given; otherwise any reply is discarded.
     */
    fun send(message: Any?, callback: Reply?) {
        (first as BinaryMessenger).send(
            second as String,
            (third as MessageCodec).encodeMessage(message),
            if (callback == null) null else ReplyAdapter(0, this, callback)
        )
    }

    /**
     * A null handler is passed as null, which removes the channel's handler. When a TaskQueue is
     * present in fourth, the handler is registered to run on that queue.
     */
    fun setMessageHandler(handler: MessageHandler?) {
        val name = second as String
        val messenger = first as BinaryMessenger
        val taskQueue = fourth as TaskQueue?
        if (taskQueue != null) {
            messenger.setMessageHandler(name, if (handler != null) HandlerAdapter(12, this, handler) else null, taskQueue)
            return
        }
        messenger.setMessageHandler(name, if (handler != null) HandlerAdapter(12, this, handler) else null)
    }

    /**
     * Stores the bundle, or removes the entry when state is null. Either way it returns the bundle
     * that was previously stored under the key.
     */
    fun setSavedState(key: String, state: Bundle?): Bundle? {
        val savedStates = third as HashMap<String, Bundle>
        if (state != null) {
            return savedStates.put(key, state)
        }
        return savedStates.remove(key)
    }

    @Throws(GeneralSecurityException::class)
    fun buildAesCtrHmacAeadKey(): AesCtrHmacAeadKey {
        val parameters = first as AesCtrHmacAeadParameters? ?: throw GeneralSecurityException("Cannot build without parameters")
        val aesKeyBytes = second as SecretBytes?
        if (aesKeyBytes != null) {
            val hmacKeyBytes = third as SecretBytes?
            if (hmacKeyBytes != null) {
                if (parameters.aesKeySizeBytes != aesKeyBytes.size()) {
                    throw GeneralSecurityException("AES key size mismatch")
                }
                if (parameters.hmacKeySizeBytes != hmacKeyBytes.size()) {
                    throw GeneralSecurityException("HMAC key size mismatch")
                }
                if (parameters.hasIdRequirement() && fourth == null) {
                    throw GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement")
                }
                if (!parameters.hasIdRequirement() && fourth != null) {
                    throw GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement")
                }
                val variant = parameters.variant
                val outputPrefix: Bytes
                if (variant === Variant.NO_PREFIX) {
                    outputPrefix = OutputPrefixUtil.EMPTY_PREFIX
                } else if (variant === Variant.TINK) {
                    outputPrefix = OutputPrefixUtil.getTinkOutputPrefix(fourth as Int)
                } else {
                    if (variant !== Variant.CRUNCHY) {
                        throw IllegalStateException("Unknown AesCtrHmacAeadParameters.Variant: " + variant)
                    }
                    outputPrefix = OutputPrefixUtil.getLegacyOutputPrefix(fourth as Int)
                }
                return AesCtrHmacAeadKey(parameters, aesKeyBytes, hmacKeyBytes, outputPrefix, fourth as Int?)
            }
        }
        // Reached when either the AES key or the HMAC key is missing.
        throw GeneralSecurityException("Cannot build without key material")
    }

    @Throws(GeneralSecurityException::class)
    fun buildCipherParameters(): AesEaxParameters {
        val keySize = first as Int? ?: throw GeneralSecurityException("Key size is not set")
        if (second == null) {
            throw GeneralSecurityException("IV size is not set")
        }
        if (fourth == null) {
            throw GeneralSecurityException("Variant is not set")
        }
        if (third == null) {
            throw GeneralSecurityException("Tag size is not set")
        }
        return AesEaxParameters(keySize, second as Int, third as Int, fourth as Variant)
    }

    @Throws(GeneralSecurityException::class)
    fun buildAeadParameters(): AesGcmParameters {
        val keySize = first as Int? ?: throw GeneralSecurityException("Key size is not set")
        if (fourth == null) {
            throw GeneralSecurityException("Variant is not set")
        }
        if (second == null) {
            throw GeneralSecurityException("IV size is not set")
        }
        if (third == null) {
            throw GeneralSecurityException("Tag size is not set")
        }
        return AesGcmParameters(keySize, second as Int, third as Int, fourth as Variant)
    }

    @Throws(GeneralSecurityException::class)
    fun buildHpkeParameters(): HpkeParameters {
        val kem = first as HpkeKem? ?: throw GeneralSecurityException("HPKE KEM parameter is not set")
        if (second == null) {
            throw GeneralSecurityException("HPKE KDF parameter is not set")
        }
        if (third == null) {
            throw GeneralSecurityException("HPKE AEAD parameter is not set")
        }
        if (fourth == null) {
            throw GeneralSecurityException("HPKE variant is not set")
        }
        if (kem == HpkeKem.X_WING && (second as HpkeKdf) != HpkeKdf.HKDF_SHA256) {
            throw GeneralSecurityException("Only SHA256 KDF is supported with X-Wing KEM")
        }
        return HpkeParameters(kem, second as HpkeKdf, third as HpkeAead, fourth as Variant)
    }

    @Throws(GeneralSecurityException::class)
    fun buildHmacParameters(): HmacParameters {
        val keySize = first as Int? ?: throw GeneralSecurityException("key size is not set")
        if (second == null) {
            throw GeneralSecurityException("tag size is not set")
        }
        if (third == null) {
            throw GeneralSecurityException("hash type is not set")
        }
        if (fourth == null) {
            throw GeneralSecurityException("variant is not set")
        }
        if (keySize < 16) {
            throw InvalidAlgorithmParameterException(
                String.format("Invalid key size in bytes %d; must be at least 16 bytes", keySize)
            )
        }
        val tagSize = second as Int
        val hashType = third as HashType
        if (tagSize < 10) {
            throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; must be at least 10 bytes", tagSize))
        }
        if (hashType === HashType.SHA1) {
            if (tagSize > 20) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 20 bytes for SHA1", tagSize)
                )
            }
        } else if (hashType === HashType.SHA224) {
            if (tagSize > 28) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 28 bytes for SHA224", tagSize)
                )
            }
        } else if (hashType === HashType.SHA256) {
            if (tagSize > 32) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 32 bytes for SHA256", tagSize)
                )
            }
        } else if (hashType === HashType.SHA384) {
            if (tagSize > 48) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 48 bytes for SHA384", tagSize)
                )
            }
        } else {
            if (hashType !== HashType.SHA512) {
                throw GeneralSecurityException("unknown hash type; must be SHA256, SHA384 or SHA512")
            }
            if (tagSize > 64) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 64 bytes for SHA512", tagSize)
                )
            }
        }
        return HmacParameters(keySize, tagSize, fourth as Variant, hashType)
    }

    /**
     * JSONObject.getString and getBoolean throw when a key is missing. A record without
     * cachedTokenState, applicationName, anonymous, version or userInfos therefore ends in the
     * catch, is logged with the Logger tag in fourth and yields null. A record with an empty
     * userInfos array also yields null, and an empty cachedTokenState leaves the token state
     * unset.
     */
    fun parseUser(json: JSONObject): FirebaseUserImpl? {
        val error: Exception = try {
            val cachedTokenState = json.getString("cachedTokenState")
            val applicationName = json.getString("applicationName")
            val anonymous = json.getBoolean("anonymous")
            var version = "2"
            val storedVersion = json.getString("version")
            if (storedVersion != null) {
                version = storedVersion
            }
            val userInfos = json.getJSONArray("userInfos")
            val length = userInfos.length()
            if (length == 0) {
                return null
            }
            val providerData = ArrayList<Any?>(length)
            for (i in 0 until length) {
                providerData.add(UserInfoImpl.fromJson(userInfos.getString(i)))
            }
            val app = AppRegistry.getInstance(applicationName)
            val user = FirebaseUserImpl(app, providerData)
            if (!TextUtils.isEmpty(cachedTokenState)) {
                user.cachedTokenState = TokenState.fromJson(cachedTokenState)
            }
            if (!anonymous) {
                user.anonymous = false
            }
            user.version = version
            if (json.has("userMetadata")) {
                val metadata = UserMetadataImpl.fromJson(json.getJSONObject("userMetadata"))
                if (metadata != null) {
                    user.metadata = metadata
                }
            }
            // Factors whose factorIdKey is neither phone nor totp are added as null entries, so
            // the list keeps the same positions as the JSON array.
            if (json.has("userMultiFactorInfo")) {
                val factors = json.getJSONArray("userMultiFactorInfo")
                if (factors != null) {
                    val factorList = ArrayList<Any?>()
                    for (i in 0 until factors.length()) {
                        val factor = JSONObject(factors.getString(i))
                        val factorId = factor.optString("factorIdKey")
                        factorList.add(
                            if ("phone" == factorId) PhoneMultiFactorInfo.fromJson(factor)
                            else if (Objects.equals(factorId, "totp")) TotpMultiFactorInfo.fromJson(factor)
                            else null
                        )
                    }
                    user.setMultiFactorInfo(factorList)
                }
            }
            if (json.has("passkeyInfo")) {
                val passkeys = json.getJSONArray("passkeyInfo")
                if (passkeys != null) {
                    val passkeyList = ArrayList<Any?>()
                    for (i in 0 until passkeys.length()) {
                        passkeyList.add(PasskeyInfo.fromJson(JSONObject(passkeys.getString(i))))
                    }
                    user.passkeys = passkeyList
                    return user
                }
            }
            return user
        } catch (e: JSONException) {
            e
        } catch (e: ArrayIndexOutOfBoundsException) {
            e
        } catch (e: IllegalArgumentException) {
            e
        } catch (e: JsonParseException) {
            e
        }
        Log.wtf((fourth as Logger).tag, error)
        return null
    }

    /**
     * Sets a 12-byte IV, one of the two sizes setIvSize accepts.
     */
    fun useDefaultIvSize() {
        second = 12
    }

    /**
     * Deletes the keys' rows, then tells the index manager about the removal with a NoDocument at
     * version NONE for each key. The paths are bound in groups of at most 900, since argsHead is
     * empty. Example: 2000 keys run three DELETE statements with 900, 900 and 200 placeholders. An
     * empty list returns before any work.
     */
    override fun removeAll(keys: ArrayList<Any?>) {
        if (keys.isEmpty()) {
            return
        }
        val encodedPaths = ArrayList<Any?>()
        var removed: ImmutableSortedMap = DocumentCollections.EMPTY
        val size = keys.size
        var i = 0
        while (i < size) {
            val key = keys[i] as DocumentKey
            i++
            encodedPaths.add(Helpers.encodePath(key.path))
            removed = removed.insert(key, MutableDocument.newNoDocument(key, SnapshotVersion.NONE))
        }
        val persistence = first as SQLitePersistence
        val argsHead: List<Any?> = Collections.emptyList()
        val iterator = encodedPaths.iterator()
        // SQLite limits the number of bound arguments per statement.
        while (iterator.hasNext()) {
            val args = ArrayList<Any?>(argsHead)
            var j = 0
            while (iterator.hasNext() && j < 900 - argsHead.size) {
                args.add(iterator.next())
                j++
            }
            val argArray = args.toTypedArray()
            persistence.execute(
                "DELETE FROM remote_documents WHERE path IN (" + Util.repeatSequence("?", argArray.size, ", ") + ")",
                *argArray
            )
        }
        (third as IndexManager).updateIndexEntries(removed)
    }

    /**
     * Only 12 or 16 bytes are accepted; any other size throws before second changes.
     */
    @Throws(GeneralSecurityException::class)
    fun setIvSize(ivSize: Int) {
        if (ivSize != 12 && ivSize != 16) {
            throw GeneralSecurityException(
                String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", ivSize)
            )
        }
        second = ivSize
    }

    /**
     * getAll puts an invalid document in place for every requested key, so a key with no row comes
     * back as an invalid document rather than null.
     */
    override fun get(key: DocumentKey): MutableDocument? {
        return getAll(Collections.singletonList(key))[key] as MutableDocument?
    }

    /**
     * Encrypts with the AEAD from the helper's keyset, without associated data, and stores
     * ENCRYPTED: followed by the Base64 text. If the keyset manager is missing or encryption
     * throws, nothing is written and any earlier value under the key stays. The lock on the keyset
     * manager is the same one getDecrypted takes.
     */
    fun putEncrypted(key: String, value: String) {
        val helper = StorageCryptoHelper.getInstance(first as Context, second as String)
        Preconditions.checkNotNull(value)
        val keysetManager = helper.keysetManager
        var encrypted: String? = null
        if (keysetManager == null) {
            Log.e("FirebearStorageCryptoHelper", "KeysetManager failed to initialize - unable to encrypt data")
        } else {
            try {
                synchronized(keysetManager) {
                    val handle = helper.keysetManager.keysetHandle
                    AeadConfig.register()
                    // NO_WRAP keeps line breaks out of the stored value.
                    encrypted = Base64.encodeToString(
                        handle.getPrimitive(RegistryConfiguration.get(), Aead::class.java)
                            .encrypt(value.toByteArray(StandardCharsets.UTF_8), null),
                        Base64.NO_WRAP
                    )
                }
            } catch (e: GeneralSecurityException) {
                Log.e("FirebearStorageCryptoHelper", "Exception encountered while encrypting bytes:\n" + e.message)
            }
        }
        if (encrypted != null) {
            val stored = "ENCRYPTED:" + encrypted
            (third as SharedPreferences).edit().putString(key, stored).apply()
        }
    }

    /**
     * Adding the same fragment twice throws. The fragment is marked added only after the list
     * holds it.
     */
    fun addFragment(fragment: Fragment) {
        val added = first as ArrayList<Any?>
        if (added.contains(fragment)) {
            throw IllegalStateException("Fragment already added: " + fragment)
        }
        synchronized(added) {
            added.add(fragment)
        }
        fragment.added = true
    }

    /**
     * Only AES keys of 16, 24 or 32 bytes (128, 192 or 256 bits) are accepted.
     */
    @Throws(InvalidAlgorithmParameterException::class)
    fun setKeySize(keySize: Int) {
        if (keySize != 16 && keySize != 24 && keySize != 32) {
            throw InvalidAlgorithmParameterException(
                String.format(
                    "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                    keySize
                )
            )
        }
        first = keySize
    }

    /**
     * The set in fourth decides: a callback that is already registered is not passed to the
     * dispatcher again. Callbacks added here go in at priority -1.
     */
    fun addCallback(callback: BackCallback) {
        if ((fourth as LinkedHashSet<Any?>).add(callback)) {
            (second as BackDispatcher).addCallback(this, callback, -1)
        }
    }

    /**
     * A missing key gives null, and a value without the ENCRYPTED: prefix is returned unchanged as
     * plain text. The prefix is 10 characters long, hence substring(10). Decryption errors and
     * malformed Base64, which Base64.decode reports as IllegalArgumentException, are logged and
     * return null.
     */
    fun getDecrypted(key: String): String? {
        val stored = (third as SharedPreferences).getString(key, null)
        if (stored != null) {
            if (stored.startsWith("ENCRYPTED:")) {
                val helper = StorageCryptoHelper.getInstance(first as Context, second as String)
                val encrypted = stored.substring(10)
                Preconditions.checkNotNull(encrypted)
                val keysetManager = helper.keysetManager
                if (keysetManager == null) {
                    Log.e("FirebearStorageCryptoHelper", "KeysetManager failed to initialize - unable to decrypt data")
                    return null
                }
                val error: Throwable = try {
                    synchronized(keysetManager) {
                        val handle = helper.keysetManager.keysetHandle
                        AeadConfig.register()
                        val aead = handle.getPrimitive(RegistryConfiguration.get(), Aead::class.java)
                        return String(aead.decrypt(Base64.decode(encrypted, Base64.NO_WRAP), null), StandardCharsets.UTF_8)
                    }
                } catch (e: GeneralSecurityException) {
                    e
                } catch (e: IllegalArgumentException) {
                    e
                }
                Log.e("FirebearStorageCryptoHelper", "Exception encountered while decrypting bytes:\n" + error.message)
                return null
            }
            return stored
        }
        return null
    }

    /**
     * Accepts only priorities 0 and 1, while addCallback uses -1. As in addCallback, a callback
     * already in the set is ignored.
     */
    fun addCallbackWithPriority(callback: PriorityCallback, priority: Int) {
        if (priority != 1 && priority != 0) {
            throw IllegalArgumentException("Unsupported priority value: " + priority)
        }
        if ((fourth as LinkedHashSet<Any?>).add(callback)) {
            (second as BackDispatcher).addCallback(this, callback, priority)
        }
    }

    /**
     * Sets a 16-byte tag.
     */
    fun useDefaultTagSize() {
        third = 16
    }

    /**
     * Returns null when there is no text. Attributes whose type maps to 0 get a verbatim TtsSpan,
     * those mapping to 1 get a LocaleSpan for their own locale, and any other type is skipped. A
     * non-empty URL and a non-empty language each span the whole string. Example: text abc with
     * language fr gets a LocaleSpan for fr over 0 to 3.
     */
    fun toSpannableString(): SpannableString? {
        val string = first as String? ?: return null
        val text = SpannableString(string)
        val attributes = second as List<*>?
        if (attributes != null) {
            for (item in attributes) {
                val attribute = item as StringAttribute
                val type = Ordinals.ordinal(attribute.type)
                if (type != 0) {
                    if (type != 1) {
                        continue
                    }
                    val locale = Locale.forLanguageTag((attribute as LocaleStringAttribute).locale)
                    text.setSpan(LocaleSpan(locale), attribute.start, attribute.end, 0)
                    continue
                }
                text.setSpan(TtsSpan.Builder<TtsSpan.Builder<*>>("android.type.verbatim").build(), attribute.start, attribute.end, 0)
            }
        }
        val url = fourth as String?
        if (url != null && url.isNotEmpty()) {
            text.setSpan(URLSpan(url), 0, string.length, 0)
        }
        val language = third as String?
        if (language != null && language.isNotEmpty()) {
            text.setSpan(LocaleSpan(Locale.forLanguageTag(language)), 0, string.length, 0)
        }
        return text
    }

    /**
     * Must be called before add, removeAll or getAll by collection group, because each of them
     * casts third to IndexManager.
     */
    override fun setIndexManager(indexManager: IndexManager) {
        third = indexManager
    }

    /**
     * A key whose existence changed and that has no overlay, or only a patch overlay, is rebuilt
     * from the mutation queue, which also rewrites its saved overlay. Any other overlay is applied
     * with its own field mask, and documents without one get an empty mask. The documents are
     * changed in place. A rebuilt key that no batch touches ends up with a null mask.
     */
    fun computeViews(docs: Map<*, *>, overlays: Map<*, *>, existenceStateChanged: Set<*>): HashMap<Any?, Any?> {
        val recalculate = HashMap<Any?, Any?>()
        val masks = HashMap<Any?, Any?>()
        for (value in docs.values) {
            val document = value as MutableDocument
            val key = document.key
            val overlay = overlays[key] as Overlay?
            if (existenceStateChanged.contains(key) && (overlay == null || overlay.mutation is PatchMutation)) {
                recalculate[key] = document
                continue
            }
            if (overlay != null) {
                val mutation = overlay.mutation
                val mask = mutation.getFieldMask()
                masks[key] = mask
                mutation.applyToLocalView(document, mask, Timestamp(Date()))
                continue
            }
            masks[key] = FieldMask.EMPTY
        }
        masks.putAll(recalculateAndSaveOverlays(recalculate))
        val result = HashMap<Any?, Any?>()
        for (entry in docs.entries) {
            val key = entry.key as DocumentKey
            val document = entry.value as MutableDocument
            val mask = masks[entry.key] as FieldMask?
            val overlayed = OverlayedDocument()
            overlayed.document = document
            overlayed.mutatedFields = mask
            result[key] = overlayed
        }
        return result
    }

    /**
     * With 9 placeholders per collection, at most 99 collections fit under 900 in one query; more
     * are queried in slices of 100. Example: 250 collections run slices 0 to 99, 100 to 199 and
     * 200 to 249. Each slice applies the limit on its own, so the merged map can exceed the limit;
     * it is then sorted with the document comparator and cut to the first limit entries.
     */
    override fun getAll(collectionGroup: String, offset: IndexOffset, limit: Int): Map<Any?, Any?> {
        val parents = (third as IndexManager).getCollectionParents(collectionGroup)
        val collections = ArrayList<Any?>(parents.size)
        for (parent in parents) {
            collections.add((parent as ResourcePath).append(collectionGroup))
        }
        if (collections.isEmpty()) {
            return Collections.emptyMap()
        }
        if (collections.size * 9 < 900) {
            return getDocumentsFromPaths(collections, offset, limit, null, null, null)
        }
        // Too many bound arguments for one statement: query in slices of 100 collections.
        val results = HashMap<Any?, Any?>()
        var start = 0
        while (start < collections.size) {
            val end = start + 100
            results.putAll(getDocumentsFromPaths(collections.subList(start, Math.min(collections.size, end)), offset, limit, null, null, null))
            start = end
        }
        val comparator = IndexOffset.DOCUMENT_COMPARATOR
        if (results.size <= limit) {
            return results
        }
        val entries = ArrayList(results.entries)
        Collections.sort(entries, EntryComparator(comparator, 2))
        val limited = HashMap<Any?, Any?>()
        for (i in 0 until limit) {
            limited[entries[i].key] = entries[i].value
        }
        return limited
    }

    /**
     * The collection comes from the query's path, or, for a pipeline, from its collection source,
     * which is asserted to exist. Only rows whose document_type is FOUND_DOCUMENT or NULL are
     * read, with no row limit. The MatchFilter is built from the query and mutatedKeys.
     */
    override fun getDocumentsMatchingQuery(
        query: QueryOrPipeline,
        offset: IndexOffset,
        mutatedKeys: Set<*>,
        context: QueryContext?
    ): HashMap<Any?, Any?> {
        val collection: ResourcePath
        if (query is QueryTarget) {
            collection = query.query.path
        } else {
            val collectionId = PipelineUtil.collectionPath((query as PipelineTarget).pipeline)
            Checks.hardAssert(
                "SQLiteRemoteDocumentCache.getDocumentsMatchingQuery receives pipeline without collection source.",
                collectionId != null
            )
            collection = ResourcePath.fromString(collectionId)
        }
        val collections = Collections.singletonList(collection)
        val filter = MatchFilter(7, query, mutatedKeys)
        return getDocumentsFromPaths(collections, offset, Int.MAX_VALUE, DocumentType.FOUND_DOCUMENT, filter, context)
    }

    /**
     * Rejects a read time of NONE. It encodes the document as exactly one of NoDocument, Document
     * or UnknownDocument, and copyOnWrite runs before each direct setter so the builder's instance
     * can be written. INSERT OR REPLACE overwrites any earlier row for the same path. The read
     * time comes from the readTime argument, while the encoded version comes from the document
     * itself.
     */
    override fun add(document: MutableDocument, readTime: SnapshotVersion) {
        Checks.hardAssert("Cannot add document to the RemoteDocumentCache with a read time of zero", readTime != SnapshotVersion.NONE)
        val key = document.key
        val timestamp = readTime.timestamp
        val serializer = (second as SerializerHolder).remoteSerializer as RemoteSerializer
        val builder = MaybeDocument.newBuilder()
        if (document.isNoDocument()) {
            val noDocumentBuilder = NoDocument.newBuilder()
            val name = serializer.encodeKey(key)
            noDocumentBuilder.copyOnWrite()
            NoDocument.setName(noDocumentBuilder.instance as NoDocument, name)
            val version = RemoteSerializer.encodeTimestamp(document.version.timestamp)
            noDocumentBuilder.copyOnWrite()
            NoDocument.setReadTime(noDocumentBuilder.instance as NoDocument, version)
            val noDocument = noDocumentBuilder.build() as NoDocument
            builder.copyOnWrite()
            MaybeDocument.setNoDocument(builder.instance as MaybeDocument, noDocument)
        } else if (document.isFoundDocument()) {
            val documentBuilder = Document.newBuilder()
            val name = serializer.encodeKey(key)
            documentBuilder.copyOnWrite()
            Document.setName(documentBuilder.instance as Document, name)
            val fields = document.data.buildProto().getMapValue().getFieldsMap()
            documentBuilder.copyOnWrite()
            Document.getMutableFields(documentBuilder.instance as Document).putAll(fields)
            val version = RemoteSerializer.encodeTimestamp(document.version.timestamp)
            documentBuilder.copyOnWrite()
            Document.setUpdateTime(documentBuilder.instance as Document, version)
            val foundDocument = documentBuilder.build() as Document
            builder.copyOnWrite()
            MaybeDocument.setDocument(builder.instance as MaybeDocument, foundDocument)
        } else {
            // A document that is none of the three kinds cannot be encoded and fails here.
            if (!Ordinals.isSame(document.documentType, 4)) {
                Checks.fail("Cannot encode invalid document %s", document)
                throw NullPointerException()
            }
            val unknownBuilder = UnknownDocument.newBuilder()
            val name = serializer.encodeKey(key)
            unknownBuilder.copyOnWrite()
            UnknownDocument.setName(unknownBuilder.instance as UnknownDocument, name)
            val version = RemoteSerializer.encodeTimestamp(document.version.timestamp)
            unknownBuilder.copyOnWrite()
            UnknownDocument.setVersion(unknownBuilder.instance as UnknownDocument, version)
            val unknownDocument = unknownBuilder.build() as UnknownDocument
            builder.copyOnWrite()
            MaybeDocument.setUnknownDocument(builder.instance as MaybeDocument, unknownDocument)
        }
        val hasCommittedMutations = Ordinals.isSame(document.documentState, 2)
        builder.copyOnWrite()
        MaybeDocument.setHasCommittedMutations(builder.instance as MaybeDocument, hasCommittedMutations)
        val message: MessageBase = builder.build() as MaybeDocument
        val persistence = first as SQLitePersistence
        val args = arrayOfNulls<Any>(6)
        args[0] = Helpers.encodePath(key.path)
        // path_length stores the segment count, for example 4 for rooms/a/messages/b.
        // getDocumentsFromPaths asks for its collection's count plus one, so it matches direct
        // children only.
        args[1] = key.path.segments.size
        args[2] = timestamp.seconds
        args[3] = timestamp.nanoseconds
        args[4] = DocumentType.forDocument(document).code
        args[5] = message.toByteArray()
        persistence.execute(
            "INSERT OR REPLACE INTO remote_documents (path, path_length, read_time_seconds, read_time_nanos, document_type, contents) VALUES (?, ?, ?, ?, ?, ?)",
            *args
        )
        (third as IndexManager).addToCollectionParentIndex(key.getCollectionPath())
    }

    /**
     * Runs only while the dispatcher's inProgressPriority is 0; otherwise the call does nothing.
     * It picks the enabled callback at priority -1 and records it, with the owner, as the one in
     * progress. With a null event that state is recorded, but nothing is dispatched or emitted.
     * Bridge type 0 forwards startBackGesture to the Flutter engine, type 2 makes the
     * FragmentManager run its pending actions and queue a back-stack preparation, and any other
     * type only reaches the emit step.
     */
    fun dispatchOnBackStarted(callback: BackCallback, event: BackEventCompat?) {
        val dispatcher = second as BackDispatcher
        if (dispatcher.inProgressPriority == 0) {
            val holder = dispatcher.findEnabledCallback(-1)
            dispatcher.inProgressCallback = holder
            dispatcher.inProgressPriority = -1
            dispatcher.inProgressOwner = callback
            if (event != null) {
                if (holder != null) {
                    val bridge: BackCallbackBridge = holder.callback
                    val wrapper = BackEventWrapper(event)
                    when (bridge.type) {
                        0 -> {
                            val host = bridge.target as FlutterFragmentHost
                            if (host.stillAttachedFor("startBackGesture")) {
                                val delegate = host.delegate
                                val backEvent = wrapper.toBackEvent()
                                delegate.ensureAlive()
                                val engine = delegate.engine
                                if (engine != null) {
                                    engine.backGestureChannel.channel.invokeMethod(
                                        "startBackGesture",
                                        BackEventConverter.toMap(backEvent),
                                        null
                                    )
                                } else {
                                    Log.w(
                                        "FlutterActivityAndFragmentDelegate",
                                        "Invoked startBackGesture() before FlutterFragment was attached to an Activity."
                                    )
                                }
                            }
                        }
                        2 -> {
                            val fragmentManager = bridge.target as FragmentManager
                            if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
                                Log.d(
                                    "FragmentManager",
                                    "handleOnBackStarted. PREDICTIVE_BACK = true fragment manager " + fragmentManager
                                )
                            }
                            fragmentManager.executePendingActions()
                            fragmentManager.enqueueAction(PrepareBackStackOperation(fragmentManager), false)
                        }
                        else -> {
                        }
                    }
                }
                dispatcher.events.emit(null, StartEvent(event))
            }
        }
    }

    /**
     * Every requested key starts out as an invalid document, so a key with no row stays in the
     * result as invalid. The blob column is NULL for contents over 1048576 bytes, while the last
     * column still gives their full length, which readLargeDocument takes as its size. The
     * BatchedQuery binds the paths over several subqueries, and each row's decode writes into
     * results, inline or through the queue drained afterwards.
     */
    override fun getAll(documentKeys: Iterable<*>): HashMap<Any?, Any?> {
        val results = HashMap<Any?, Any?>()
        val encodedPaths = ArrayList<Any?>()
        for (key in documentKeys) {
            key as DocumentKey
            encodedPaths.add(Helpers.encodePath(key.path))
            results[key] = MutableDocument.newInvalidDocument(key)
        }
        val persistence = first as SQLitePersistence
        val batchedQuery = BatchedQuery()
        batchedQuery.subqueryCount = 0
        batchedQuery.persistence = persistence
        batchedQuery.head =
            "SELECT CASE WHEN LENGTH(contents) <= 1048576 THEN contents ELSE NULL END, read_time_seconds, read_time_nanos, document_type, path, LENGTH(contents) FROM remote_documents WHERE path IN ("
        batchedQuery.argsHead = Collections.emptyList<Any?>()
        batchedQuery.tail = ") ORDER BY path"
        batchedQuery.argsIterator = encodedPaths.iterator()
        val backgroundQueue = BackgroundQueue()
        while ((batchedQuery.argsIterator as Iterator<*>).hasNext()) {
            batchedQuery.performNextSubquery().forEach(DocumentRowConsumer(this, backgroundQueue, results, 1))
        }
        backgroundQueue.drain()
        (fourth as SerializerHolder).afterQuery(persistence)
        synchronized(results) {
            return results
        }
    }

    /**
     * When init tasks exist, they run through an InitBlock under the coordinator's lock, and the
     * resulting state is published. Otherwise the state is read directly, without the coordinator.
     * Either way, the data store's state is updated.
     */
    suspend fun readAndInit() {
        val dataStore = fourth as DataStoreImpl
        val state: DataState
        val initTasks = third as List<*>?
        if (initTasks != null && !initTasks.isEmpty()) {
            state = dataStore.coordinator().lock(InitBlock(dataStore, this, null)) as DataState
        } else {
            state = DataStoreImpl.readState(dataStore, false) as DataState
        }
        dataStore.state.update(state)
    }

    /**
     * Succeeds only with a non-empty Play Integrity token, which becomes the verification result.
     * A failed task, a null result or an empty token falls back to the reCAPTCHA flow, which
     * receives the same TaskCompletionSource and so completes the caller's task.
     */
    override fun onComplete(task: Task<Any?>) {
        val recaptcha = first as RecaptchaHelper
        val source = second as TaskCompletionSource<Any?>
        val auth = third as FirebaseAuth
        val activity = fourth as Activity
        if (task.isSuccessful && task.result != null &&
            !TextUtils.isEmpty((task.result as IntegrityTokenResponse).token())
        ) {
            val token = (task.result as IntegrityTokenResponse).token()
            source.setResult(VerificationResult(null, token, null))
            return
        }
        Log.e(
            "b",
            "Play Integrity Token fetch failed, falling back to Recaptcha" +
                (if (task.exception == null) "" else task.exception!!.message)
        )
        recaptcha.startRecaptchaFlow(auth, activity, source)
    }

    /**
     * Uses the access token from the TokenState response. Kind 4 sends the enrollment finalization
     * with the credential and tenant id. Any other kind posts a withdraw request for the
     * enrollment id in first to the mfaEnrollment:withdraw endpoint, and the caller's callback is
     * wrapped before it receives the reply.
     */
    override fun onSuccess(response: ApiResponse) {
        when (kind) {
            4 -> {
                val token = response as TokenState
                val request = FinalizeMfaEnrollmentRequest(
                    first as AuthCredentialInfo?,
                    token.accessToken,
                    second as String?
                )
                (fourth as ApiClient).finalizeMfaEnrollment(request, third as ApiCallback)
            }
            else -> {
                val token = response as TokenState
                val request = WithdrawMfaRequest(
                    token.accessToken,
                    first as String?,
                    second as String?,
                    2
                )
                val api = (fourth as ApiClient).api
                val callback = GenericWrapper(this, third as ApiCallback, 8, false)
                val endpoints = api.endpoints
                ApiRequests.post(
                    endpoints.url("/accounts/mfaEnrollment:withdraw", api.apiKey),
                    request,
                    callback,
                    EmptyResponse(),
                    endpoints.backend
                )
            }
        }
    }

    /**
     * A key made inactive still exists with a null value, and it gives null here just like an
     * unknown key.
     */
    fun findActiveFragment(who: String): Fragment? {
        val stateManager = (second as HashMap<*, *>)[who] as FragmentStateManager?
        if (stateManager != null) {
            return stateManager.fragment
        }
        return null
    }

    /**
     * Searches depth-first: each active fragment that is not the match has its child fragment
     * manager's store searched recursively, and the first hit is returned. Entries with null
     * values are skipped.
     */
    fun findFragmentByWho(who: String): Fragment? {
        for (value in (second as HashMap<*, *>).values) {
            if (value != null) {
                var fragment: Fragment? = (value as FragmentStateManager).fragment
                if (who != fragment!!.who) {
                    fragment = fragment.childFragmentManager.store.findFragmentByWho(who)
                }
                if (fragment != null) {
                    return fragment
                }
            }
        }
        return null
    }

    /**
     * Searches by identity, so each SupportActionMode gets exactly one wrapper, which is created
     * and stored on first use. The list only grows; nothing here removes wrappers.
     */
    fun getActionModeWrapper(mode: SupportActionMode): ActionModeWrapper {
        val wrappers = first as ArrayList<Any?>
        val size = wrappers.size
        for (i in 0 until size) {
            val wrapper = wrappers[i] as ActionModeWrapper?
            if (wrapper != null && wrapper.mode === mode) {
                return wrapper
            }
        }
        val wrapper = ActionModeWrapper(third as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    /**
     * Leaves out the null placeholders that makeInactive leaves behind.
     */
    fun getActiveFragmentStateManagers(): ArrayList<Any?> {
        val stateManagers = ArrayList<Any?>()
        for (value in (second as HashMap<*, *>).values) {
            if (value != null) {
                stateManagers.add(value)
            }
        }
        return stateManagers
    }

    /**
     * Kind 24 passes a successful result through. On a MISSING_RECAPTCHA_TOKEN failure it creates
     * the auth's RecaptchaConfig if there is none yet, fetches a token, runs the RecaptchaHelper
     * continuation and chains a kind 25 holder as the retry step. Other failures are logged and
     * passed on. The kind 25 branch returns the task unchanged unless it failed with
     * INVALID_RECAPTCHA_TOKEN.
     */
    override fun then(task: Task<Any?>): Task<Any?> {
        when (kind) {
            24 -> {
                val action = first as RecaptchaAction
                val auth = second as FirebaseAuth
                val tenantId = third as String?
                val recaptcha = fourth as RecaptchaHelper
                val result: Task<Any?>
                if (task.isSuccessful) {
                    result = Tasks.forResult(task.result)
                } else {
                    val exception = task.exception
                    Preconditions.checkNotNull(exception)
                    if (exception is AuthException && exception.errorCode.endsWith("MISSING_RECAPTCHA_TOKEN")) {
                        if (Log.isLoggable("RecaptchaCallWrapper", Log.INFO)) {
                            Log.i("RecaptchaCallWrapper", "Falling back to recaptcha enterprise flow for action " + action)
                        }
                        // The new config is assigned while holding the lock on auth, then read
                        // back through getRecaptchaConfig for the token fetch.
                        if (auth.getRecaptchaConfig() == null) {
                            val config = RecaptchaConfig(auth.api, auth)
                            synchronized(auth) {
                                auth.recaptchaConfig = config
                            }
                        }
                        val config = auth.getRecaptchaConfig()
                        val tokenTask = config.fetchToken(tenantId, false, action)
                        val retry = ValueHolder(tenantId, config, action, recaptcha, 25)
                        result = tokenTask.continueWithTask(recaptcha).continueWithTask(retry)
                    } else {
                        Log.e(
                            "RecaptchaCallWrapper",
                            "Initial task failed for action " + action + "with exception - " + exception!!.message
                        )
                        result = Tasks.forException(exception)
                    }
                }
                return result
            }
            else -> {
                val tenantId = first as String?
                var result = task
                if (!task.isSuccessful) {
                    val exception = task.exception
                    Preconditions.checkNotNull(exception)
                    if (exception is AuthException && exception.errorCode.endsWith("INVALID_RECAPTCHA_TOKEN")) {
                        if (Log.isLoggable("RecaptchaCallWrapper", Log.INFO)) {
                            Log.i(
                                "RecaptchaCallWrapper",
                                "Invalid token - Refreshing Recaptcha Enterprise config and fetching new token for tenant " + tenantId
                            )
                        }
                        // true requests a refreshed config, as the log above states. The result is
                        // not wrapped again, so this retry happens at most once.
                        result = (second as RecaptchaConfig)
                            .fetchToken(tenantId, true, third as RecaptchaAction)
                            .continueWithTask(fourth as RecaptchaHelper)
                    }
                }
                return result
            }
        }
    }

    /**
     * Unlike getActiveFragmentStateManagers, this adds a null for each inactive entry, so the size
     * equals the number of keys in the active map. The order follows HashMap iteration and is not
     * guaranteed.
     */
    fun getActiveFragments(): ArrayList<Any?> {
        val fragments = ArrayList<Any?>()
        for (value in (second as HashMap<*, *>).values) {
            if (value != null) {
                fragments.add((value as FragmentStateManager).fragment)
                continue
            }
            fragments.add(null)
        }
        return fragments
    }

    /**
     * Builds one SELECT per collection, joined with UNION, followed by a single ORDER BY and
     * LIMIT. Each SELECT takes the paths in the range from the prefix up to its successor, keeps
     * direct children through path_length, and keeps only rows that come strictly after the
     * offset's read time and document key. Example: two collections without a document type bind 2
     * × 9 + 1 = 19 arguments.
     */
    fun getDocumentsFromPaths(
        collections: List<*>,
        offset: IndexOffset,
        limit: Int,
        documentType: DocumentType?,
        filter: MatchFilter?,
        context: QueryContext?
    ): HashMap<Any?, Any?> {
        val readTime = offset.readTime.timestamp
        val documentKey = offset.documentKey
        val sql = Util.repeatSequence(
            "SELECT CASE WHEN LENGTH(contents) <= 1048576 THEN contents ELSE NULL END, read_time_seconds, read_time_nanos, document_type, path, LENGTH(contents) FROM remote_documents WHERE path >= ? AND path < ? AND path_length = ? " +
                (if (documentType == null) "" else " AND (document_type IS NULL OR document_type = ?) ") +
                "AND (read_time_seconds > ? OR ( read_time_seconds = ? AND read_time_nanos > ?) OR ( read_time_seconds = ? AND read_time_nanos = ? and path > ?)) ",
            collections.size,
            " UNION "
        )
        // Sorting by read time and then path matches the offset condition, so the LIMIT keeps the
        // earliest rows after the offset.
        sql.append("ORDER BY read_time_seconds, read_time_nanos, path LIMIT ?")
        // There are nine placeholders per SELECT: three for the path range and length, six for the
        // read-time and path comparison, plus one more when document_type is filtered.
        val bindingsPerCollection = (if (documentType != null) 1 else 0) + 9
        val args = arrayOfNulls<Any>(collections.size * bindingsPerCollection + 1)
        var i = 0
        for (item in collections) {
            val collection = item as ResourcePath
            val prefix = Helpers.encodePath(collection)
            args[i++] = prefix
            // Upper bound: the encoded path with its trailing separator incremented.
            val successor = StringBuilder(prefix)
            val last = successor.length - 1
            val lastChar = successor[last]
            Checks.hardAssert("successor may only operate on paths generated by encode", lastChar == '\u0001')
            successor.setCharAt(last, lastChar + 1)
            args[i++] = successor.toString()
            // Adding one to the collection's segment count selects documents directly in the
            // collection and leaves out documents in its subcollections.
            args[i++] = collection.segments.size + 1
            if (documentType != null) {
                args[i++] = documentType.code
            }
            args[i++] = readTime.seconds
            args[i++] = readTime.seconds
            args[i++] = readTime.nanoseconds
            args[i++] = readTime.seconds
            args[i++] = readTime.nanoseconds
            args[i++] = Helpers.encodePath(documentKey.path)
        }
        // The limit is the final placeholder, after all per-collection bindings.
        args[i] = limit
        val backgroundQueue = BackgroundQueue()
        val results = HashMap<Any?, Any?>()
        val statement = (first as SQLitePersistence).query(sql.toString())
        statement.bind(*args)
        val rowCount = statement.forEach(FilteredRowConsumer(this, backgroundQueue, results, filter, 1))
        if (context != null) {
            // Adds the count returned by forEach to the caller's statistics before the background
            // decodes are drained.
            context.documentReadCount += rowCount
        }
        backgroundQueue.drain()
        (fourth as SerializerHolder).afterQuery(first as SQLitePersistence)
        synchronized(results) {
            return results
        }
    }

    /**
     * Here first is the RemoteDocumentCache. No key is treated as having changed existence, so
     * stored overlays are applied as they are.
     */
    fun getLocalViewOfKeys(keys: Iterable<*>): ImmutableSortedMap {
        return getLocalViewOfDocuments((first as RemoteDocumentCache).getAll(keys), HashSet())
    }

    /**
     * Loads the overlays newer than the offset's largest batch id, and passes their keys as
     * mutatedKeys to the remote query. mergeOverlays then adds documents that exist only as
     * overlays and filters every merged document against the query.
     */
    fun getLocalDocumentsMatchingCollectionQuery(query: Query, offset: IndexOffset, context: QueryContext?): ImmutableSortedMap {
        val overlays = (third as DocumentOverlayCache).getOverlaysForCollection(query.path, offset.largestBatchId)
        return mergeOverlays(
            overlays,
            (first as RemoteDocumentCache).getDocumentsMatchingQuery(QueryTarget(query), offset, overlays.keys, context),
            BoundFunction(query, 9)
        )
    }

    /**
     * A collection-group source is split into one pipeline per parent collection. Document and
     * collection sources load overlays and remote documents and merge them through mergeOverlays.
     * A source type that is none of these throws IllegalArgumentException.
     */
    fun getLocalDocumentsMatchingPipeline(target: QueryOrPipeline, offset: IndexOffset, context: QueryContext?): ImmutableSortedMap {
        val remoteDocumentCache = first as RemoteDocumentCache
        val pipeline = (target as PipelineTarget).pipeline
        val serializer = pipeline.serializer
        val sourceType = PipelineUtil.sourceType(pipeline)
        val stages = pipeline.stages
        if (sourceType == SourceType.COLLECTION_GROUP) {
            val collectionId: String?
            if (PipelineUtil.sourceType(pipeline) == SourceType.COLLECTION_GROUP) {
                Checks.hardAssert("Pipeline source is CollectionGroup but stages are empty.", !stages.isEmpty())
                val firstStage = stages.first() as Stage
                if (firstStage is CollectionGroupSource) {
                    collectionId = firstStage.collectionId
                } else {
                    collectionId = null
                }
            } else {
                collectionId = null
            }
            Checks.hardAssert("Pipeline source type is COLLECTION_GROUP but is missing", collectionId != null)
            var results: ImmutableSortedMap = DocumentCollections.EMPTY
            for (parent in (fourth as IndexManager).getCollectionParents(collectionId)) {
                val collectionPath = (parent as ResourcePath).append(collectionId)
                // Replace the collection group source by a source for this single collection.
                val rewrittenStages = ArrayList<Any?>(stages.size)
                for (item in stages) {
                    var stage = item as Stage
                    if (stage is CollectionGroupSource) {
                        stage = CollectionSource(collectionPath, serializer, StageOptions.DEFAULT)
                    }
                    rewrittenStages.add(stage)
                }
                val collectionPipeline = Pipeline(serializer, pipeline.options, rewrittenStages, null)
                // The rewritten pipeline no longer holds the CollectionGroupSource stage. Results
                // from all parents go into one sorted map, where a repeated key keeps the last
                // value inserted.
                for (entry in getLocalDocumentsMatchingPipeline(PipelineTarget(collectionPipeline), offset, context)) {
                    results = results.insert(entry.key as DocumentKey, entry.value as MutableDocument)
                }
            }
            return results
        }
        val largestBatchId = offset.largestBatchId
        val overlayCache = third as DocumentOverlayCache
        val ordinal = PipelineUtil.sourceType(pipeline).ordinal
        val overlays: Map<*, *>
        // Ordinal 0 follows the collection branch and ordinal 3 the document-paths branch, as the
        // assertion messages in each branch show.
        if (ordinal != 0) {
            if (ordinal != 3) {
                throw IllegalArgumentException("GetOverlaysForPipeline: Unrecognized pipeline source type for pipeline " + pipeline)
            }
            val documentPaths = Arrays.asList(*PipelineUtil.documentPaths(pipeline))
            Checks.hardAssert("Pipeline source type is DOCUMENTS but is missing", documentPaths != null)
            val keys = TreeSet<Any?>()
            for (path in documentPaths) {
                keys.add(DocumentKey(ResourcePath.fromString(path as String)))
            }
            overlays = overlayCache.getOverlaysForKeys(keys)
        } else {
            val collection = PipelineUtil.collectionPath(pipeline)
            Checks.hardAssert("Pipeline source type is COLLECTION but is missing", collection != null)
            overlays = overlayCache.getOverlaysForCollection(ResourcePath.fromString(collection), largestBatchId)
        }
        val sourceOrdinal = PipelineUtil.sourceType(pipeline).ordinal
        val remoteDocuments: HashMap<Any?, Any?>
        if (sourceOrdinal != 0) {
            if (sourceOrdinal != 3) {
                throw IllegalArgumentException("Invalid pipeline source to execute offline: " + pipeline)
            }
            val documentPaths = Arrays.asList(*PipelineUtil.documentPaths(pipeline))
            val keys = HashSet<Any?>()
            for (path in documentPaths) {
                keys.add(DocumentKey(ResourcePath.fromString(path as String)))
            }
            remoteDocuments = remoteDocumentCache.getAll(keys)
        } else {
            remoteDocuments = remoteDocumentCache.getDocumentsMatchingQuery(target, offset, overlays.keys, context)
        }
        return mergeOverlays(overlays, remoteDocuments, BoundFunction(pipeline, 10))
    }

    /**
     * Handles three cases. A document query reads the single key. A collection-group query,
     * allowed only at the root, runs one collection query per parent. Anything else is a plain
     * collection query. A pipeline target goes to getLocalDocumentsMatchingPipeline.
     */
    fun getLocalDocumentsMatchingQuery(target: QueryOrPipeline, offset: IndexOffset, context: QueryContext?): ImmutableSortedMap {
        if (target is QueryTarget) {
            val query = target.query
            val isDocumentQuery = query.isDocumentQuery()
            val collectionGroup = query.collectionGroup
            val path = query.path
            if (isDocumentQuery) {
                val empty = DocumentCollections.EMPTY
                val key = DocumentKey(path)
                val overlay = (third as DocumentOverlayCache).getOverlay(key)
                val document: MutableDocument
                // An overlay that is not a patch replaces the whole document, so the remote read
                // is skipped and an invalid document serves as the base.
                if (overlay != null && overlay.mutation !is PatchMutation) {
                    document = MutableDocument.newInvalidDocument(key)
                } else {
                    document = (first as RemoteDocumentCache).get(key)!!
                }
                if (overlay != null) {
                    overlay.mutation.applyToLocalView(document, FieldMask.EMPTY, Timestamp(Date()))
                }
                // Only a found document is returned; if the document is missing after the overlay
                // is applied, the result is the empty map.
                return if (document.isFoundDocument()) empty.insert(document.key, document) else empty
            }
            if (collectionGroup != null) {
                Checks.hardAssert("Currently we only support collection group queries at the root.", path.isEmpty())
                var results: ImmutableSortedMap = DocumentCollections.EMPTY
                for (parent in (fourth as IndexManager).getCollectionParents(collectionGroup)) {
                    val collectionPath = (parent as ResourcePath).append(collectionGroup)
                    val collectionQuery = Query(
                        collectionPath,
                        null,
                        query.explicitSortOrder,
                        query.filters,
                        query.limit,
                        query.limitType,
                        query.startAt,
                        query.endAt
                    )
                    for (entry in getLocalDocumentsMatchingCollectionQuery(collectionQuery, offset, context)) {
                        results = results.insert(entry.key as DocumentKey, entry.value as MutableDocument)
                    }
                }
                return results
            }
            return getLocalDocumentsMatchingCollectionQuery(query, offset, context)
        }
        return getLocalDocumentsMatchingPipeline(target, offset, context)
    }

    /**
     * Converts the message into a Status and forwards it to the ApiCallback that both MFA
     * constructors put in third.
     */
    override fun onFailure(message: String) {
        val status: Status = Checks.toStatus(message)
        (third as ApiCallback).onFailure(status)
    }
}
