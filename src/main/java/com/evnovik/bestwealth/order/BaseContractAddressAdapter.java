/*
 * Base list adapter for ContractAddressActivity's addresses; subclasses supply the row views
 * through the inflater. notifyDataSet only stores the list reference, so callers must trigger the
 * redraw themselves. The removal, default-marking and lookup methods match entries by comparing
 * getId with equals, and the id-based methods do nothing or return null while no list is set.
 */
package com.evnovik.bestwealth.order;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.evnovik.bestwealth.model.ContractAddressModel;

import java.util.List;

public abstract class BaseContractAddressAdapter extends BaseAdapter
{
    protected ContractAddressActivity activity;

    protected List<ContractAddressModel> mList;

    protected LayoutInflater inflater;

    public BaseContractAddressAdapter( ContractAddressActivity activity )
    {
        this.activity = activity;

        inflater = LayoutInflater.from(activity);
    }

    public void notifyDataSet( List<ContractAddressModel> list )
    {
        mList = list;
    }

    public List<ContractAddressModel> getDataSet()
    {
        return mList;
    }

    @Override
    public int getCount()
    {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Removes only the first entry with this id. The break ends the loop right after removal,
     * because going on iterating a standard list after changing it throws an exception.
     */
    public void removeFromDataSet( String id )
    {
        if( mList == null )
        {
            return;
        }
        for( ContractAddressModel model : mList )
        {
            if( model.getId().equals(id) )
            {
                mList.remove(mList.indexOf(model));
                break;
            }
        }
    }

    /**
     * Marks the entry with this id as default (1) and every other entry as not default (0); if no
     * id matches, all become 0. It returns null in every case.
     */
    public String setDefault( String id )
    {
        if( mList == null )
        {
            return null;
        }
        for( ContractAddressModel model : mList )
        {
            if( model.getId().equals(id) )
            {
                model.setIsDefault(1);
                continue;
            }
            model.setIsDefault(0);
        }

        return null;
    }

    public ContractAddressModel getModelById( String id )
    {
        if( mList == null )
        {
            return null;
        }
        for( ContractAddressModel model : mList )
        {
            if( model.getId().equals(id) )
            {
                return model;
            }
        }

        return null;
    }

    /**
     * Expects a list to be set and the position to be in range.
     */
    @Override
    public ContractAddressModel getItem( int position )
    {
        return mList.get(position);
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }
}
