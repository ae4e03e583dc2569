package g2

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

typealias v1_2 = MainCoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
interface n0_2 : Delay
