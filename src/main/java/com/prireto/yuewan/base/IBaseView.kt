/*
 * Marker interface with no members that bounds presenter view types.
 */
package com.prireto.yuewan.base

interface IBaseView
