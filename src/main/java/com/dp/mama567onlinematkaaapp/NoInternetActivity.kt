package com.dp.mama567onlinematkaaapp

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dp.mama567onlinematkaaapp.utils.NetworkUtil

/**
 * Shown by MainActivity when there is no internet connection. Retry goes back to MainActivity
 * once the network is there, and otherwise stays and tells the user.
 */
class NoInternetActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_internet)

        // Retry checks the network again on each tap. finish() after starting MainActivity keeps
        // this screen off the back stack, so back from MainActivity does not land here.
        findViewById<Button>(R.id.btn_retry)!!.setOnClickListener {
            if (NetworkUtil.isNetworkAvailable(this)) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                Toast.makeText(this, R.string.still_offline, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
