package com.xd.sharing.mix.base

/**
 * What to share; ShareManager picks the platform by the implementing class.
 */
interface ISharePlatformParam
