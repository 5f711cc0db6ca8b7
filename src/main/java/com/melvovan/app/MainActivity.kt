/*
 * Starts the Compose UI. The activity turns on edge-to-edge drawing and sets its content to
 * MelvovanApp, which renders AppNavigation. The preview shows the same tree inside
 * MelvovanAndroidTheme.
 */
package com.melvovan.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import com.melvovan.app.navigation.AppNavigation
import com.melvovan.app.ui.theme.MelvovanAndroidTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { MelvovanApp() }
    }
}

@Composable
fun MelvovanApp() {
    AppNavigation()
}

@androidx.compose.ui.tooling.preview.Preview(showBackground = true)
@Composable
fun HomeScreenPreview() {
    MelvovanAndroidTheme { MelvovanApp() }
}
