/*
 * Shows the favourite colours in a vertical list and keeps that list current. After the activity
 * is created, it registers a local broadcast receiver for Keys.REFRESH_FAVOURITE_COLORS. It then
 * fills a ColorAdapter from the host TabsScreen's dbHandler. Each matching broadcast re-reads the
 * favourites and hands the new list to the adapter. The receiver stays registered from
 * onActivityCreated until onDestroyView.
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

class FavouriteFragment : Fragment() {

    //VARIABLES
    private var colorAdapter: ColorAdapter? = null

    // Set only by FavouriteFragment_ViewBinding; this screen looks the list up by id itself.
    lateinit var recyclerViewColors: RecyclerView
    /**
     * Each load replaces this list rather than changing it in place. An absent dbHandler yields an
     * empty list, so the adapter never receives null.
     */
    private var colorModels = arrayListOf<ColorModel>()

    //BROADCAST RECEIVER
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // Runs for any broadcast delivered through the Keys.REFRESH_FAVOURITE_COLORS filter.
            // The intent's extras are not read.
            refreshData()
        }
    }

    //ON CREATE VIEW
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.favourite_fragment, container, false)
    }

    //ON ACTIVITY CREATED
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The receiver is registered before the list is filled. A broadcast arriving in between
        // finds colorAdapter still null, so refreshData skips the adapter, and initRecyclerView
        // loads the data anyway.
        registerReceiver()
        initRecyclerView()
    }

    //REGISTER RECEIVER
    private fun registerReceiver() {
        activity?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                broadcastReceiver,
                IntentFilter(Keys.REFRESH_FAVOURITE_COLORS)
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
        view?.findViewById<RecyclerView>(R.id.recyclerViewColors)?.layoutManager =
            linearLayoutManager

        //COLOR MODELS
        activity?.let {
            // Casts the host to TabsScreen, so hosting this fragment in any other activity throws
            // ClassCastException.
            colorModels =
                (activity as TabsScreen).dbHandler?.getColors(Keys.TYPE_FAVOURITE) ?: arrayListOf<ColorModel>()

            //COLOR ADAPTER
            colorAdapter = ColorAdapter(
                it,
                colorModels,
                Keys.TYPE_FAVOURITE
            )
            view?.findViewById<RecyclerView>(R.id.recyclerViewColors)?.adapter = colorAdapter
        }
    }

    //REFRESH DATA
    private fun refreshData() {
        activity?.let {
            colorModels = (activity as TabsScreen).dbHandler?.getColors(Keys.TYPE_FAVOURITE) ?: arrayListOf()
            colorAdapter?.refresh(colorModels)
        }
    }

    //ON DESTROY VIEW
    override fun onDestroyView() {
        activity?.let {
            // Pairs with registerReceiver, so refreshData no longer runs once the view is gone. If
            // activity is null at this point, nothing is unregistered.
            LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver)
        }
        super.onDestroyView()
    }
}
