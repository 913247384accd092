/*
 * Binds each address string into tv_address of address_item2; because the holder is nullable, a
 * null holder simply skips the binding.
 */
package com.prireto.yuewan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prireto.yuewan.R

/*
** AddressAdapter
*/
class AddressAdapter3(data: ArrayList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.address_item2, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_address,item)
    }
}
