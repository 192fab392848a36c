/*
 * Shows the colour history as a vertical list backed by ColorAdapter. The list is loaded with
 * Keys.TYPE_HISTORY from the dbHandler of the host TabsScreen. A receiver on the local broadcast
 * action Keys.REFRESH_HISTORY_COLORS reloads the rows whenever that action is sent. It is active
 * from onActivityCreated until onDestroyView unregisters it. Loading and refreshing share
 * colorModels and colorAdapter.
 */
package com.welnotec.colorpicker.screen.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotec.colorpicker.R
import com.welnotec.colorpicker.adapter.ColorAdapter
import com.welnotec.colorpicker.model.ColorModel
import com.welnotec.colorpicker.preferences.Keys
import com.welnotec.colorpicker.screen.TabsScreen

class HistoryFragment : Fragment() {

    //VARIABLES
    private var colorAdapter: ColorAdapter? = null

    // Set only by HistoryFragment_ViewBinding; this screen looks the list up by id itself.
    lateinit var recyclerViewColors: RecyclerView
    private var colorModels = arrayListOf<ColorModel>()

    //BROADCAST RECEIVER
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // The intent's content is ignored; any delivery triggers a full reload from the
            // database.
            refreshData()
        }
    }

    //ON CREATE VIEW
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.history_fragment, container, false)
    }

    //ON ACTIVITY CREATED
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerReceiver()
        // Order matters only for the adapter. A refresh broadcast that lands before
        // initRecyclerView finishes leaves colorAdapter null, so refreshData updates colorModels
        // alone.
        initRecyclerView()
    }

    //REGISTER RECEIVER
    private fun registerReceiver() {
        activity?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                broadcastReceiver,
                IntentFilter(Keys.REFRESH_HISTORY_COLORS)
            )
        }
    }

    //INIT RECYCLER VIEW
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        // reverseLayout is false, so rows appear top to bottom in the order getColors returns
        // them.
        view?.findViewById<RecyclerView>(R.id.recyclerViewColors)?.layoutManager =
            linearLayoutManager

        //COLOR MODELS
        activity?.let {
            // A host other than TabsScreen throws ClassCastException here. A null dbHandler gives
            // an empty list.
            colorModels =
                (it as TabsScreen).dbHandler?.getColors(Keys.TYPE_HISTORY) ?: arrayListOf<ColorModel>()

            //COLOR ADAPTER
            colorAdapter = ColorAdapter(
                it,
                colorModels,
                Keys.TYPE_HISTORY
            )
            view?.findViewById<RecyclerView>(R.id.recyclerViewColors)?.adapter = colorAdapter
        }
    }

    //REFRESH DATA
    private fun refreshData() {
        activity?.let {
            colorModels = (it as TabsScreen).dbHandler?.getColors(Keys.TYPE_HISTORY) ?: arrayListOf()
            // The adapter receives the freshly built list, because colorModels is reassigned on
            // each reload rather than changed in place.
            colorAdapter?.refresh(colorModels)
        }
    }

    //ON DESTROY VIEW
    override fun onDestroyView() {
        activity?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver)
        }
        super.onDestroyView()
    }
}
