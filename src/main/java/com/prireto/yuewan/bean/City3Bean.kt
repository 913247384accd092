/*
 * Groups two City2Bean lists; the references are val but the ArrayLists stay mutable.
 */
package com.prireto.yuewan.bean

import java.util.ArrayList

data class City3Bean(val hot_city:ArrayList<City2Bean>,val all_city:ArrayList<City2Bean>)
